/*
 * Base for search back ends: subclasses implement search and create result collectors that share
 * this engine's UrlIdHandler.
 */
package com.norvetro.savefrom.engine.search;

import com.norvetro.savefrom.engine.UrlIdHandler;
import com.norvetro.savefrom.engine.exceptions.ExtractionException;

import java.io.IOException;

public abstract class SearchEngine {

    private final UrlIdHandler urlIdHandler;

    public SearchEngine(UrlIdHandler urlIdHandler, int serviceId) {
        this.urlIdHandler = urlIdHandler;
    }

    protected StreamPreviewInfoSearchCollector getStreamPreviewInfoSearchCollector() {
        // Returns a new collector on each call, so separate searches never share one.
        return new StreamPreviewInfoSearchCollector(urlIdHandler);
    }

    public abstract StreamPreviewInfoSearchCollector search(String query, int page, String langCode)
            throws IOException, ExtractionException;

    /**
     * A subtype of ExtractionException, so callers that catch ExtractionException catch this too.
     */
    public static class NothingFoundException extends ExtractionException {
        public NothingFoundException(String message) {
            super(message);
        }
    }
}
