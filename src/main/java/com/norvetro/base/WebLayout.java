/*
 * Wraps a WebView that shows a page while a background task downloads the same URL again, parses
 * it with Jsoup and turns each video element into a ContentResult. The listener receives onParse
 * once parsing is done, then either onSuccess with one result or a list, or onFailure when the
 * download failed or no video was found. setContentListener must be called before startLoad,
 * because every callback uses the listener directly.
 */
package com.norvetro.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.norvetro.savefrom.MainDrawerActivity;
import com.norvetro.savefrom.engine.PageEngine;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a page and, in the background, finds the sources of each of its videos. Callbacks arrive
 * on the main thread.
 */
public class WebLayout extends LinearLayout {

    private WebView webView;
    private ContentListener contentListener;
    /**
     * Copied into each result's url field by newResult, read when that result is built.
     */
    private String urlSearch;

    public WebLayout(Context context) {
        super(context);
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContentListener(ContentListener contentListener) {
        this.contentListener = contentListener;
    }

    public void init(MainDrawerActivity activity) {
        webView.setWebViewClient(new WebViewClient());
    }

    public void setUrlSearch(String urlSearch) {
        this.urlSearch = urlSearch;
    }

    /**
     * A fresh object on each call, so the placeholder and the per-video results share no state.
     */
    private ContentResult newResult() {
        ContentResult result = new ContentResult();
        result.setType("Search links");
        result.setUrl(urlSearch);
        return result;
    }

    @SuppressLint("StaticFieldLeak")
    public void startLoad(final String url) {
        // The WebView load and the background fetch run independently; the parsed HTML comes from
        // a separate download, not from the WebView.
        webView.loadUrl(url);
        // Placeholder sent with onParse and onFailure; only type and search URL are set, so status
        // stays 0.
        final ContentResult searched = newResult();
        new AsyncTask<Void, Void, List<ContentResult>>() {
            @Override
            protected List<ContentResult> doInBackground(Void... voids) {
                try {
                    Document doc = Jsoup.parse(PageEngine.getDownloader().download(url), url);
                    // Runs onProgressUpdate on the main thread, so onParse fires after parsing but
                    // before the videos are collected.
                    publishProgress();
                    List<ContentResult> results = new ArrayList<>();
                    // Matches video tags that have their own src or at least one source child with
                    // src.
                    for (Element video : doc.select("video:has(source[src]), video[src]")) {
                        List<UrlContent> urlContents = new ArrayList<>();
                        // select also matches the element itself, so a video with src adds its own
                        // URL first, then its source children.
                        for (Element source : video.select("video[src], source[src]")) {
                            UrlContent urlContent = new UrlContent();
                            urlContent.setUrl(source.absUrl("src"));
                            // The size attribute becomes the quality; without it the quality is an
                            // empty string.
                            urlContent.setQuality(source.attr("size"));
                            // Type comes from the extension: drop the query and fragment, then
                            // keep the text after the last dot. For example, clip.mp4?x=1 gives
                            // MP4; a URL with no dot keeps the whole string, uppercased.
                            urlContent.setType(urlContent.getUrl().replaceAll("[?#].*", "").replaceAll(".*\\.", "").toUpperCase());
                            urlContents.add(urlContent);
                        }
                        HeaderContent headerContent = new HeaderContent();
                        // All results from one page get the same document title.
                        headerContent.setTitle(doc.title());
                        ContentResult result = newResult();
                        result.setStatus(3);
                        result.setHeaderContent(headerContent);
                        result.setUrlContents(urlContents);
                        results.add(result);
                    }
                    return results;
                } catch (IOException e) {
                    // A download or read failure gives null, which onPostExecute reports as a
                    // failure.
                    return null;
                }
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                contentListener.onParse(searched);
            }

            @Override
            protected void onPostExecute(List<ContentResult> results) {
                // A null list and an empty list are both reported as failure with the placeholder.
                if (results == null || results.isEmpty()) {
                    contentListener.onFailure(searched);
                } else if (results.size() == 1) {
                    contentListener.onSuccess(results.get(0));
                } else {
                    contentListener.onSuccess(results);
                }
            }
        }.execute();
    }

    public interface ContentListener {
        void startLoad(ContentResult result);
        void onParse(ContentResult result);
        void onSuccess(ContentResult result);
        void onSuccess(List<ContentResult> results);
        void onFailure(ContentResult result);
    }
}
