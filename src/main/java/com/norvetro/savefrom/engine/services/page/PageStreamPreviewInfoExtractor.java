/*
 * Reads one video preview out of a parsed search-result element with CSS selectors, and each
 * getter queries its own node.
 */
package com.norvetro.savefrom.engine.services.page;

import com.norvetro.savefrom.engine.stream_info.StreamPreviewInfoExtractor;

import org.jsoup.nodes.Element;

public class PageStreamPreviewInfoExtractor implements StreamPreviewInfoExtractor {

    private final Element item;

    public PageStreamPreviewInfoExtractor(Element item) {
        this.item = item;
    }

    @Override
    public String getWebPageUrl() {
        // With no matching node, jsoup's selectFirst gives null and the call throws
        // NullPointerException. "abs:href" resolves the link against the document's base URI.
        return item.selectFirst("h3.yt-lockup-title a").attr("abs:href");
    }

    @Override
    public String getTitle() {
        return item.selectFirst("h3.yt-lockup-title a").text();
    }

    @Override
    public String getUploader() {
        return item.selectFirst("div.yt-lockup-byline a").text();
    }

    @Override
    public String getDuration() {
        return item.selectFirst("span.video-time").text();
    }
}
