/*
 * Robolectric tests of the search screen, opened from drawer entry 1 against the stub server
 * before each test. They cover suggestions appearing as text is typed, Back hiding them without
 * finishing, and picking one to search. Enter lists videos and clear empties the list. A query
 * with no hits and an empty query both keep the old list, and tapping a result opens the link
 * screen with app.set.url. Scrolling loads the next page, and refresh brings back the first.
 */
package com.norvetro.savefrom.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvetro.savefrom.MainDrawerActivity;
import com.norvetro.savefrom.R;
import com.norvetro.savefrom.Stub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class WebSearchFragmentTest {

    private MainDrawerActivity activity;
    private EditText edit;
    /**
     * queries is the suggestion list; results is the video list.
     */
    private RecyclerView results, queries;
    private SwipeRefreshLayout refresh;

    @Before
    public void openSearchScreenFromDrawer() throws Exception {
        Stub.start();
        activity = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
        ((ListView) activity.findViewById(R.id.drawer_list)).performItemClick(null, 1, 1);
        // One looper pass lets the fragment switch from the drawer click finish before its views
        // are looked up.
        Stub.waitFor(() -> true);
        edit = activity.findViewById(R.id.item_edit);
        results = activity.findViewById(R.id.recycler_view);
        queries = activity.findViewById(R.id.recycler_query);
        refresh = activity.findViewById(R.id.refresh_layout);
    }

    /**
     * Null until the list has laid out that position, so callers can wait on it.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Also requiring row 0 to be laid out and the spinner to be stopped keeps an unchanged count
     * from passing before a new search has finished.
     */
    private void shows(int rows) throws Exception {
        Stub.waitFor(() -> results.getAdapter().getItemCount() == rows && row(results, 0) != null && !refresh.isRefreshing());
    }

    /**
     * Only the key-down of Enter is sent, as the field's submit trigger.
     */
    private void search(String text) {
        edit.setText(text);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private String text(int position, int id) {
        return ((TextView) row(results, position).findViewById(id)).getText().toString();
    }

    @Test
    public void suggestionsShowBackClosesThemAndPickSearches() throws Exception {
        edit.setText("skate");
        // Typing alone asks for suggestions; the stub answers /complete/search with up to ten
        // catalog titles containing the text.
        Stub.waitFor(() -> queries.getVisibility() == View.VISIBLE && row(queries, 0) != null);
        // Back closes the open suggestion list rather than leaving the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, queries.getVisibility());
        assertFalse(activity.isFinishing());
        // The list is made visible again by hand so that its first row can be clicked.
        queries.setVisibility(View.VISIBLE);
        row(queries, 0).performClick();
        // Picking a suggestion copies it into the field, hides the list and searches, which finds
        // just that title.
        assertEquals("Dog learns to skate", edit.getText().toString());
        assertEquals(View.GONE, queries.getVisibility());
        shows(1);
        assertEquals("Dog learns to skate", text(0, R.id.item_title));
    }

    @Test
    public void enterShowsVideosAndClearEmpties() throws Exception {
        search("dog");
        // The stub returns every catalog title containing dog, three in all.
        shows(3);
        // The stub formats seconds as m:ss, so 274 seconds shows as 4:34.
        assertEquals("Dog surfing lesson Wild Life 4:34", text(1, R.id.item_title) + " " + text(1, R.id.item_uploader) + " " + text(1, R.id.item_duration));
        activity.findViewById(R.id.layout_clear).performClick();
        // Clear empties both the list and the field.
        assertEquals(0, results.getAdapter().getItemCount());
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void nothingFoundAndEmptyQueryKeepListAndTapOpensLinkScreen() throws Exception {
        search("dog");
        shows(3);
        // zzz matches nothing, so the stub sends a search-message page, and the three dog results
        // stay.
        search("zzz");
        shows(3);
        // An empty query also leaves the list as it was.
        search("");
        shows(3);
        // Tapping the first result hands its cleaned watch link to the link screen.
        row(results, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("app.set.url", intent.getAction());
        // The URL is the stub base plus /watch?v= and row 0's id.
        assertEquals(Stub.start() + "/watch?v=cat04", intent.getStringExtra("url"));
    }

    @Test
    public void scrollingNearTheEndLoadsNextPageAndRefreshTheFirst() throws Exception {
        search("cat");
        Stub.waitFor(() -> results.getAdapter().getItemCount() > 0 && !refresh.isRefreshing());
        // onScroll is a private field of WebSearchFragment, read by reflection so that scrolling
        // can be driven directly.
        Field onScroll = WebSearchFragment.class.getDeclaredField("onScroll");
        onScroll.setAccessible(true);
        RecyclerView.OnScrollListener scroll = (RecyclerView.OnScrollListener) onScroll.get(activity.getSupportFragmentManager().findFragmentById(R.id.container));
        // A 9 px downward scroll loads page 2. The stub pages by five, and the list then holds
        // only that page's two cat results.
        scroll.onScrolled(results, 0, 9);
        shows(2);
        assertEquals("Sleepy cat on a sofa", text(0, R.id.item_title));
        results.setOnScrollListener(null);
        // SwipeRefreshLayout keeps its refresh listener in the private mListener; calling it does
        // what a pull-down would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // Refresh reloads page 1 with its five results.
        shows(5);
        // Scrolling after a refresh loads page 2 again, so paging restarted from page 1.
        scroll.onScrolled(results, 0, 9);
        shows(2);
        // A new query after paging starts over on its own first page.
        search("dog");
        shows(3);
    }
}
