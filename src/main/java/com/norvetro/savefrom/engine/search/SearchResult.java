/*
 * Holds a search's suggestion, the found items and a list of errors; both lists start empty.
 */
package com.norvetro.savefrom.engine.search;

import com.norvetro.savefrom.engine.exceptions.ExtractionException;
import com.norvetro.savefrom.engine.stream_info.StreamPreviewInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchResult {

    public String suggestion;
    public List<StreamPreviewInfo> resultList = new ArrayList<>();
    public List<Exception> errors = new ArrayList<>();

    public static SearchResult getSearchResult(SearchEngine engine, String query, int page, String langCode)
            throws IOException, ExtractionException {
        // Runs the engine's search and turns its collector into a SearchResult; IO and extraction
        // failures propagate to the caller.
        return engine.search(query, page, langCode).getSearchResult();
    }
}
