/*
 * Runs the page search engine over a hand-written results page. search() writes the items inside
 * <ol class="item-section"> to a file named results in a new temp directory, then points base.page
 * at that directory. The tests check that a spell correction becomes the suggestion, a well-formed
 * video becomes a preview with a cleaned link, other items become errors, and a page with nothing
 * but a correction or message throws NothingFoundException.
 */
package com.norvetro.savefrom.engine;

import static org.junit.Assert.assertEquals;

import com.norvetro.savefrom.engine.search.SearchEngine;
import com.norvetro.savefrom.engine.search.SearchResult;
import com.norvetro.savefrom.engine.stream_info.StreamPreviewInfo;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class PageSearchEngineTest {

    /**
     * One well-formed video item; its link carries an extra t parameter that the cleaned URL must
     * lose.
     */
    private static final String VIDEO = "<li><div class='yt-lockup yt-lockup-video'><h3 class='yt-lockup-title'><a href='/watch?v=a1&t=3'>Cat</a></h3>"
            + "<div class='yt-lockup-byline'><a>Me</a></div><span class='video-time'>1:05</span></div></li>";

    private static SearchResult search(String items) throws Exception {
        File site = Files.createTempDirectory("site").toFile();
        Files.write(new File(site, "results").toPath(), ("<ol class=\"item-section\">" + items + "</ol>").getBytes());
        // Each call uses a new directory, so one test's page never leaks into another's;
        // Stub.start sets base.page back for the stub-server tests.
        System.setProperty("base.page", "file:" + site);
        return SearchResult.getSearchResult(PageEngine.getService().getSearchEngineInstance(), "cat", 0, "en");
    }

    @Test
    public void spellCorrectionIsSuggestionAndUnexpectedItemsAreErrors() throws Exception {
        // Four items: a spell correction, a good video, an unknown div, and the video with h4 in
        // place of h3, which the title selector cannot find.
        SearchResult result = search("<li><div class='spell-correction'><a>cats</a></div></li>" + VIDEO + "<li><div class='ad'></div></li>" + VIDEO.replace("h3", "h4"));
        assertEquals("cats", result.suggestion);
        assertEquals(1, result.resultList.size());
        StreamPreviewInfo info = result.resultList.get(0);
        // The cleaned link is base.page plus /watch?v=a1, so removing base.page leaves
        // "/watch?v=a1" without &t=3.
        assertEquals("/watch?v=a1 Cat Me 1:05", info.webpage_url.replace(System.getProperty("base.page"), "") + " " + info.title + " " + info.uploader + " " + info.duration);
        // The unknown div and the h4 video count as errors, while the spell correction only sets
        // the suggestion.
        assertEquals(2, result.errors.size());
    }

    @Test
    public void onlySpellCorrectionOrSearchMessageIsNothingFound() throws Exception {
        // Each case is "page item|expected message": a lone correction reports "Did you mean:
        // cats", and a search message reports its own text.
        for (String item : new String[]{"<div class='spell-correction'><a>cats</a></div>|Did you mean: cats", "<div class='search-message'>None</div>|None"}) {
            try {
                search("<li>" + item.split("\\|")[0] + "</li>");
                // Getting here means nothing was thrown, so the case fails under its own text.
                throw new AssertionError(item);
            } catch (SearchEngine.NothingFoundException e) {
                assertEquals(item.split("\\|")[1], e.getMessage());
            }
        }
    }
}
