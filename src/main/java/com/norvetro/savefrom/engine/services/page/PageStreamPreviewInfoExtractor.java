package com.norvetro.savefrom.engine.services.page;

import com.norvetro.savefrom.engine.exceptions.ExtractionException;
import com.norvetro.savefrom.engine.stream_info.StreamPreviewInfoExtractor;

import org.jsoup.nodes.Element;

/**
 * Reads one search result: the title's link, the byline and the video's time.
 */
public class PageStreamPreviewInfoExtractor implements StreamPreviewInfoExtractor {

    private final Element item;

    public PageStreamPreviewInfoExtractor(Element item) {
        this.item = item;
    }

    private Element first(String query) throws ExtractionException {
        Element element = item.select(query).first();
        if (element == null) {
            throw new ExtractionException("Could not find " + query);
        }
        return element;
    }

    @Override
    public String getWebPageUrl() throws ExtractionException {
        return first("h3.yt-lockup-title a").attr("abs:href");
    }

    @Override
    public String getTitle() throws ExtractionException {
        return first("h3.yt-lockup-title a").text();
    }

    @Override
    public String getUploader() throws ExtractionException {
        return first("div.yt-lockup-byline a").text();
    }

    @Override
    public String getDuration() throws ExtractionException {
        return first("span.video-time").text();
    }
}
