/*
 * Runs a text search by downloading a results page through the engine's shared Downloader, parsing
 * it with Jsoup and filling a collector taken from the SearchEngine base class. Each child of the
 * results list is sorted into one of four cases. A spelling suggestion is recorded. A "nothing
 * found" message ends the search with NothingFoundException. A video block becomes a
 * PageStreamPreviewInfoExtractor that is committed to the collector. Anything else is added to the
 * collector as an error.
 */
package com.norvetro.savefrom.engine.services.page;

import com.norvetro.base.Utils;
import com.norvetro.savefrom.engine.Downloader;
import com.norvetro.savefrom.engine.PageEngine;
import com.norvetro.savefrom.engine.UrlIdHandler;
import com.norvetro.savefrom.engine.exceptions.ExtractionException;
import com.norvetro.savefrom.engine.search.SearchEngine;
import com.norvetro.savefrom.engine.search.StreamPreviewInfoSearchCollector;
import com.norvetro.savefrom.engine.stream_info.StreamPreviewInfoExtractor;

import java.io.IOException;
import java.net.URLEncoder;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PageSearchEngine extends SearchEngine {

    private static final String TAG = PageSearchEngine.class.toString();
    /**
     * The charset used to URL-encode the query.
     */
    public final static String CHARSET_UTF_8 = "UTF-8";

    public PageSearchEngine(UrlIdHandler urlIdHandler, int serviceId) {
        super(urlIdHandler, serviceId);
    }

    @Override
    public StreamPreviewInfoSearchCollector search(String query, int page, String langCode)
            throws IOException, ExtractionException {
        StreamPreviewInfoSearchCollector collector = getStreamPreviewInfoSearchCollector();


        Downloader dl = PageEngine.getDownloader();

        // page counts from zero while the site counts from one, so page 0 requests "&page=1". The
        // query is form-encoded, so "cat videos" becomes "cat+videos".
        String url = Utils.getBasePage() + "/results?search_query=" + URLEncoder.encode(query, CHARSET_UTF_8) + "&page="
                + (page + 1) + "&filters=video";
        Document doc;

        // An empty langCode uses the plain download. Any other value uses the overload that takes
        // the language.
        if (langCode.isEmpty())
            doc = Jsoup.parse(dl.download(url), url);
        else
            doc = Jsoup.parse(dl.download(url, langCode), url);


        // The selector matches only a class attribute that is exactly "item-section". If no such
        // list exists, an empty collector is returned without an error.
        Element list = doc.select("ol[class=\"item-section\"]").first();
        if (list == null) return collector;
        Elements items = list.children();
        if (items == null) return collector;

        for (Element item : items) {

            Element didYouMean = item.select("div[class*=\"spell-correction\"]").first();
            if (didYouMean != null) {

                // The suggestion text is taken from the first link in the spell-correction block.
                collector.setSuggestion(didYouMean.select("a").first().text());
                // When the suggestion is the list's only child, there are no results, so the
                // search ends with the suggestion in the message. Otherwise the loop moves on to
                // the remaining items.
                if (list.children().size() == 1)
                    throw new NothingFoundException("Did you mean: "
                            + didYouMean.select("a").first().text());
                continue;
            }

            Element resultNothing = item.select("div[class*=\"search-message\"]").first();
            if (resultNothing != null) {
                // The whole search ends here, and the collector is not returned even if it already
                // holds items.
                throw new NothingFoundException(resultNothing.text());
            }

            Element video = item.select("div[class*=\"yt-lockup-video\"]").first();

            if (video != null) {
                collector.commit(extractPreviewInfo(video));
            } else {
                // Children without a video block don't stop the search. They are recorded as
                // errors and the loop goes on.
                collector.addError(new Exception("unexpected element found:\"" + video + "\""));
            }
        }
        return collector;
    }

    /**
     * Each call wraps the element in a new PageStreamPreviewInfoExtractor.
     */
    private StreamPreviewInfoExtractor extractPreviewInfo(final Element e) {
        return new PageStreamPreviewInfoExtractor(e);

    }
}
