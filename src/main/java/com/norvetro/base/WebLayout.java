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
import java.util.Locale;

/**
 * Shows a page in a WebView and, in the background, downloads its HTML and collects the sources of
 * each of its videos. Callbacks arrive on the main thread.
 */
public class WebLayout extends LinearLayout {

    private WebView webView;
    private ContentListener contentListener;
    private String urlSearch;

    public WebLayout(Context context) {
        super(context);
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContentListener(ContentListener contentListener) {
        this.contentListener = contentListener;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void init(MainDrawerActivity activity) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    public void setUrlSearch(String urlSearch) {
        this.urlSearch = urlSearch;
    }

    @SuppressLint("StaticFieldLeak")
    public void startLoad(final String url) {
        webView.loadUrl(url);
        final ContentResult result = new ContentResult();
        result.setType("Search links");
        result.setUrl(urlSearch);
        new AsyncTask<Void, Void, List<ContentResult>>() {
            @Override
            protected List<ContentResult> doInBackground(Void... voids) {
                try {
                    String html = PageEngine.getDownloader().download(url);
                    publishProgress();
                    return parse(Jsoup.parse(html, url));
                } catch (IOException e) {
                    return null;
                }
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                contentListener.onParse(result);
            }

            @Override
            protected void onPostExecute(List<ContentResult> results) {
                if (results == null || results.isEmpty()) {
                    contentListener.onFailure(result);
                } else if (results.size() == 1) {
                    contentListener.onSuccess(results.get(0));
                } else {
                    contentListener.onSuccess(results);
                }
            }
        }.execute();
    }

    /**
     * One found result a video that has a source, titled by the page's title.
     */
    private List<ContentResult> parse(Document doc) {
        List<ContentResult> results = new ArrayList<>();
        for (Element video : doc.select("video")) {
            List<UrlContent> urlContents = new ArrayList<>();
            for (Element source : video.select("video[src], source[src]")) {
                UrlContent urlContent = new UrlContent();
                urlContent.setUrl(source.absUrl("src"));
                urlContent.setQuality(source.attr("size"));
                String path = urlContent.getUrl().replaceAll("[?#].*", "");
                urlContent.setType(path.substring(path.lastIndexOf('.') + 1).toUpperCase(Locale.US));
                urlContents.add(urlContent);
            }
            if (urlContents.isEmpty()) {
                continue;
            }
            HeaderContent headerContent = new HeaderContent();
            headerContent.setTitle(doc.title());
            ContentResult result = new ContentResult();
            result.setStatus(3);
            result.setType("Search links");
            result.setUrl(urlSearch);
            result.setHeaderContent(headerContent);
            result.setUrlContents(urlContents);
            results.add(result);
        }
        return results;
    }

    public interface ContentListener {
        void startLoad(ContentResult result);

        void onParse(ContentResult result);

        void onSuccess(ContentResult result);

        void onSuccess(List<ContentResult> results);

        void onFailure(ContentResult result);
    }
}
