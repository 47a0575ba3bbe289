/*
 * Gathers one search's outcome into a single SearchResult: an optional suggestion, one preview for
 * each item that extracts fully, and the exception of each item that does not. Every call writes
 * to the same final result object, and getSearchResult returns that object.
 */
package com.norvetro.savefrom.engine.search;

import com.norvetro.savefrom.engine.UrlIdHandler;
import com.norvetro.savefrom.engine.stream_info.StreamPreviewInfo;
import com.norvetro.savefrom.engine.stream_info.StreamPreviewInfoExtractor;

public class StreamPreviewInfoSearchCollector {

    private final SearchResult result = new SearchResult();
    private final UrlIdHandler urlIdHandler;

    public StreamPreviewInfoSearchCollector(UrlIdHandler urlIdHandler) {
        this.urlIdHandler = urlIdHandler;
    }

    public void setSuggestion(String suggestion) {
        result.suggestion = suggestion;
    }

    public void addError(Exception e) {
        result.errors.add(e);
    }

    public void commit(StreamPreviewInfoExtractor extractor) {
        // Every field is read before the add, so a throw from the extractor or cleanUrl leaves no
        // half-filled preview in resultList.
        try {
            StreamPreviewInfo info = new StreamPreviewInfo();
            info.webpage_url = urlIdHandler.cleanUrl(extractor.getWebPageUrl());
            info.title = extractor.getTitle();
            info.uploader = extractor.getUploader();
            info.duration = extractor.getDuration();
            result.resultList.add(info);
        } catch (Exception e) {
            addError(e);
        }
    }

    public SearchResult getSearchResult() {
        return result;
    }
}
