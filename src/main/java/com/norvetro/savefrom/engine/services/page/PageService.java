/*
 * Hands out a new PageSearchEngine, given a PageUrlIdHandler for its links, and a new
 * PageSuggestionExtractor on every call.
 */
package com.norvetro.savefrom.engine.services.page;

public class PageService {

    public PageSearchEngine getSearchEngineInstance() {
        return new PageSearchEngine(new PageUrlIdHandler(), 0);
    }

    public PageSuggestionExtractor getSuggestionExtractorInstance() {
        return new PageSuggestionExtractor();
    }
}
