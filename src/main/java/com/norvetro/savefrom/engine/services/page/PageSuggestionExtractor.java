/*
 * Fetches query completions from the base page's /complete/search through the shared downloader.
 * It returns the strings held in the second element of the JSON array it gets back.
 */
package com.norvetro.savefrom.engine.services.page;

import com.norvetro.base.Utils;
import com.norvetro.savefrom.engine.PageEngine;
import com.norvetro.savefrom.engine.exceptions.ExtractionException;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class PageSuggestionExtractor {

    public List<String> suggestionList(String query, String language) throws ExtractionException, IOException {
        String url = Utils.getBasePage() + "/complete/search?q=" + URLEncoder.encode(query, PageSearchEngine.CHARSET_UTF_8);
        try {
            // The answer is read as [query, [s1, s2, ...]]. A body that is not an array, or one
            // without an array at index 1, raises JSONException, which is rethrown as
            // ExtractionException.
            JSONArray suggestions = new JSONArray(PageEngine.getDownloader().download(url, language)).getJSONArray(1);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < suggestions.length(); i++) {
                list.add(suggestions.getString(i));
            }
            return list;
        } catch (JSONException e) {
            throw new ExtractionException("Could not parse suggestions", e);
        }
    }
}
