/*
 * Runs a text search with suggestions and paged results. Typing starts a SearchHintTask for a
 * suggestion list. Choosing a suggestion, pressing Enter, tapping search or arriving with the
 * in-app key action sets query and calls enter(), which resets page to 0 and starts a
 * SearchPageTask. Scrolling near the end increments page and starts another task, and
 * pull-to-refresh restarts from page 0. The loading flag and the refresh spinner, both set through
 * setProgress, keep a new page from starting while one is running.
 */
package com.norvetro.savefrom.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvetro.savefrom.MainDrawerActivity;
import com.norvetro.savefrom.R;
import com.norvetro.savefrom.adapters.QueryAdapter;
import com.norvetro.savefrom.adapters.ResultAdapter;
import com.norvetro.savefrom.engine.PageEngine;
import com.norvetro.savefrom.engine.exceptions.ExtractionException;
import com.norvetro.savefrom.engine.search.SearchResult;
import com.norvetro.savefrom.engine.stream_info.StreamPreviewInfo;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class WebSearchFragment extends BaseFragment {

    public StaggeredGridLayoutManager mLayoutManager;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.item_edit)
    AppCompatEditText editText;
    @BindView(R.id.recycler_query)
    RecyclerView recyclerQuery;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    private QueryAdapter queryAdapter;
    private ResultAdapter resultAdapter;

    /**
     * pastVisibleItems holds the first visible position, updated while scrolling. page is the
     * zero-based page each new SearchPageTask copies when it is created.
     */
    private int pastVisibleItems, page = 0;

    private String query;
    /**
     * While showHint is false, text changes fetch no suggestions. loading is true from a page
     * task's start until its result arrives.
     */
    private boolean showHint = true, loading;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Sets the text with suggestions off, so a programmatic change triggers no lookup. It also
     * clears query, so scrolling or refreshing has nothing to search until a new query is set.
     */
    private void setEditText(String text) {
        showHint = false;
        query = null;
        editText.setText(text);
        showHint = true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        setConfigFromOrientation();
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setOnScrollListener(onScroll);
        resultAdapter = new ResultAdapter(getContext());
        // Tapping a result passes its webpage_url to MainDrawerActivity.setUrl.
        resultAdapter.setListener(new ResultAdapter.ResultListener() {
            @Override
            public void show(StreamPreviewInfo item) {
                MainDrawerActivity.setUrl(getActivity(), item.webpage_url);
            }
        });
        recyclerView.setAdapter(resultAdapter);

        queryAdapter = new QueryAdapter(getContext());
        queryAdapter.setListener(new QueryAdapter.QueryListener() {
            @Override
            public void show(String item) {
                // Fills the box without fetching suggestions, hides the list, then searches for
                // the chosen text.
                setEditText(item);
                recyclerQuery.setVisibility(View.GONE);
                query = editText.getText().toString();
                enter();
            }
        });
        recyclerQuery.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerQuery.setAdapter(queryAdapter);

        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Submits on Enter key-down, or when keyCode equals the IME done constant. Other
                // keys return false and are handled as usual.
                if ((keyCode == EditorInfo.IME_ACTION_DONE) || ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))) {
                    query = editText.getText().toString();
                    enter();
                    return true;
                }
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears the flag while the lookup starts, so a text change during the call is not
                // handled twice.
                if (showHint) {
                    showHint = false;
                    searchHint(s.toString());
                    showHint = true;
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Re-runs the current query from page 0. With no query, the task returns null and
                // only the spinner stops.
                page = 0;
                searchPage(query);
            }
        });

        recyclerQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerQuery.setVisibility(View.GONE);
            }
        });

        Intent intent = getActivity().getIntent();
        final String action = intent.getAction();
        // The test is whether the action occurs within "app.set.key". The "key" extra is cut after
        // its last slash, so "a/b/xyz" searches "xyz", and a value with no slash is kept whole.
        if (action != null && "app.set.key".contains(action)) {
            query = intent.getStringExtra("key");
            query = query.substring(query.lastIndexOf("/") + 1);
            enter();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setConfigFromOrientation();
    }

    private void setConfigFromOrientation() {
        mLayoutManager.setSpanCount(getResources().getInteger(R.integer.columns));
    }

    @OnClick(R.id.layout_clear)
    public void clear() {
        resultAdapter.clearList();
        setEditText(null);
    }

    @Override
    public boolean onBack() {
        if (recyclerQuery.getVisibility() == View.VISIBLE) {
            recyclerQuery.setVisibility(View.GONE);
            return false;
        }
        return super.onBack();
    }

    @OnClick(R.id.layout_search)
    public void enter() {
        recyclerQuery.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

        if (TextUtils.isEmpty(query)) {
            return;
        }
        page = 0;
        searchPage(query);
    }

    /**
     * loading changes at once on the caller's thread, while the spinner change is posted to the
     * view's queue. The scroll check tests both.
     */
    private void setProgress(final boolean value) {
        loading = value;
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(value);
            }
        });
    }

    /**
     * Loads the next page when the visible count plus the first visible position reaches within 5
     * of the total. With 4 visible, the first at 12 and 20 in all, 16 >= 15 starts a load.
     */
    private RecyclerView.OnScrollListener onScroll = new RecyclerView.OnScrollListener() {

        int visibleItemCount, totalItemCount;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            visibleItemCount = mLayoutManager.getChildCount();
            totalItemCount = mLayoutManager.getItemCount();
            int[] firstVisibleItemPositions = mLayoutManager.findFirstVisibleItemPositions(null);

            if (firstVisibleItemPositions != null && firstVisibleItemPositions.length > 0) {

                // Only the first span's position is used.
                pastVisibleItems = firstVisibleItemPositions[0];
            }
            if ((visibleItemCount + pastVisibleItems) >= (totalItemCount - 5)) {
                // Skipped while a page loads, and when no query has been submitted.
                if (!refreshLayout.isRefreshing() && !loading) {

                    if (!TextUtils.isEmpty(query)) {
                        page++;
                        searchPage(query);
                    }
                }
            }
        }
    };

    @SuppressLint("StaticFieldLeak")
    private void searchHint(String query) {
        new SearchHintTask() {
            @Override
            protected void onPostExecute(List<String> result) {
                super.onPostExecute(result);
                if (result != null && result.size() > 0) {
                    recyclerQuery.setVisibility(View.VISIBLE);
                    queryAdapter.setList(result);
                } else {
                    recyclerQuery.setVisibility(View.GONE);
                }
            }
        }.execute(query);
    }

    @SuppressLint("StaticFieldLeak")
    private void searchPage(String query) {
        new SearchPageTask() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                setProgress(true);
            }

            @Override
            protected void onPostExecute(SearchResult result) {
                super.onPostExecute(result);
                setProgress(false);
                if (result != null && result.resultList != null) {
                    resultAdapter.setList(result.resultList);
                }
            }
        }.execute(query);
    }

    /**
     * Fetches suggestions for strings[0] in the device's default language. Extraction and I/O
     * errors print a stack trace and return null.
     */
    public class SearchHintTask extends AsyncTask<String, Void, List<String>> {

        @Override
        protected List<String> doInBackground(String... strings) {
            try {
                return PageEngine.getService().getSuggestionExtractorInstance().suggestionList(strings[0], Locale.getDefault().getLanguage());
            } catch (ExtractionException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    private class SearchPageTask extends AsyncTask<String, Void, SearchResult> {

        /**
         * A field initializer, so it runs when the task object is constructed.
         */
        private final int index = page;

        @Override
        protected SearchResult doInBackground(String... strings) {

            // index is the page when the task was made, on the UI thread.
            if (strings[0] == null) {
                return null;
            }
            try {
                return SearchResult.getSearchResult(PageEngine.getService().getSearchEngineInstance(), strings[0], index, Locale.getDefault().getLanguage());
            } catch (ExtractionException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
