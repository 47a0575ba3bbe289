/*
 * Resolves a media page link, from shared text, an in-app intent extra or the clipboard, and shows
 * what can be downloaded from it as result cards. enter() clears the screen, then loadPage adds a
 * result driven by an embedded WebLayout and, unless the link came through the in-app action,
 * getSaveOffline adds a second result filled from a Retrofit API response. Both report through
 * WebLayout.ContentListener, whose callbacks set a status code on a result and refresh its card by
 * adapter position. The adapter's download callback opens showStartDialog, which checks the file
 * name and storage permission before handing the download to MediaDownloadService.
 */
package com.norvetro.savefrom.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvetro.base.ContentResult;
import com.norvetro.base.UrlContent;
import com.norvetro.base.Utils;
import com.norvetro.base.WebLayout;
import com.norvetro.base.classes.OnDownloadListener;
import com.norvetro.base.classes.ParseUtil;
import com.norvetro.base.classes.PermissionListener;
import com.norvetro.savefrom.App;
import com.norvetro.savefrom.MainDrawerActivity;
import com.norvetro.savefrom.MediaDownloadService;
import com.norvetro.savefrom.R;
import com.norvetro.savefrom.adapters.ContentResultAdapter;
import com.norvetro.savefrom.adapters.HintAdapter;
import com.norvetro.savefrom.clipboard.ClipboardInterface;
import com.norvetro.savefrom.data.Hint;
import com.yandex.metrica.YandexMetrica;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NativeSearchFragment extends BaseFragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.recycler_hint)
    RecyclerView recyclerHint;
    @BindView(R.id.item_text_clip)
    TextView textClip;

    @BindView(R.id.inflate_web)
    LinearLayout layoutWeb;
    @BindView(R.id.layout_empty)
    FrameLayout layoutEmpty;

    /**
     * Span count comes from R.integer.columns and is set again on each configuration change.
     */
    public StaggeredGridLayoutManager mLayoutManager;
    private int columns;

    private ContentResultAdapter adapter;
    private HintAdapter hintAdapter;

    /**
     * Current link. loadPage also writes it, and enter() does nothing while it is null or empty.
     */
    private String url;
    /**
     * True only when the link arrived through the in-app url action. It skips the YouTube prompt
     * and the second lookup in enter().
     */
    private boolean load;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_native, container, false);
        // The bound views are used from onActivityCreated on, so binding must happen here first.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        textClip.setTypeface(Utils.getFont(getActivity(), "pt_sans.ttf"));

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        // Needs mLayoutManager, so it must stay after the layout manager is created.
        setConfigFromOrientation();
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new ContentResultAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setDownloadListener(new OnDownloadListener() {

            @Override
            public void startDownload(String name, UrlContent urlContent) {
                showStartDialog(name, urlContent, null);
            }
        });

        recyclerHint.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        hintAdapter = new HintAdapter(getActivity());
        recyclerHint.setAdapter(hintAdapter);
        hintAdapter.setListener(new HintAdapter.HintListener() {
            @Override
            public void show(Hint hint) {
            }
        });

        // Runs last because enter() uses the adapters and views set up above.
        initLink();
    }

    /**
     * Загрузка страницы из линка полученного через Intent учитывая случай когда пришли через меню браузера (menu browser)
     */
    private void initLink() {
        String action, type;
        Intent intent = getActivity().getIntent();
        action = intent.getAction();
        type = intent.getType();
        // A plain-text share uses the first link found in the text. A share of any other type
        // loads nothing and does not read the clipboard.
        if (action != null && Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                YandexMetrica.reportEvent("action");
                String info = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (!TextUtils.isEmpty(info)) {
                    url = getUrl(info);
                    enter();
                }
            }
        } else {
            // The test is whether the action string occurs within "app.set.url". Such a launch
            // hides the clip text, takes the "url" extra as is and sets load.
            if (action != null && "app.set.url".contains(action)) {
                textClip.setVisibility(View.GONE);
                url = intent.getStringExtra("url");
                load = true;
                enter();
            } else {
                // Every other launch falls back to a link found in the clipboard.
                initClip();
            }
        }
    }

    /**
     * Uses the first link in the clipboard text. Nothing happens when the clipboard has no text or
     * the text holds no link.
     */
    private void initClip() {
        CharSequence sequence = ClipboardInterface.getText(getActivity());
        if (sequence != null) {
            String[] urls = extractLinks(sequence.toString());
            if (urls.length > 0) {
                url = urls[0];
                enter();
            }
        }
    }

    /**
     * Returns the first link, or null when there is none. Any throwable is reported to metrics and
     * also yields null, which enter() then ignores as empty.
     */
    private String getUrl(String info) {
        try {
            String[] urls = extractLinks(info);
            if (urls.length > 0) {
                return urls[0];
            }
        } catch (Throwable e) {
            e.printStackTrace();
            YandexMetrica.reportError("Error url " + info, e);
        }
        return null;
    }

    /**
     * Collects every Patterns.WEB_URL match in order, so "see a.com and b.org" gives two entries.
     * Text with no match gives an empty array, never null.
     */
    public static String[] extractLinks(String text) {
        List<String> links = new ArrayList<>();
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            links.add(matcher.group());
        }
        return links.toArray(new String[links.size()]);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setConfigFromOrientation();
    }

    private void setConfigFromOrientation() {
        columns = getResources().getInteger(R.integer.columns);
        mLayoutManager.setSpanCount(columns);
    }

    /**
     * When error is not empty it is shown as an error on the name field, for example when the target
     * file already exists.
     */
    private void showStartDialog(String name, final UrlContent urlContent, String error) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_start_download, null, false);
        final EditText textName = view.findViewById(R.id.item_name);
        TextView textQuality = view.findViewById(R.id.item_quality);
        TextView textType = view.findViewById(R.id.item_type);
        textQuality.setText(urlContent.getQuality());
        textType.setText(urlContent.getType());

        // An empty name only shows the prompt error. Otherwise CR and LF are removed and the name
        // is cut to 100 characters, so a 130-character title keeps its first 100.
        if (TextUtils.isEmpty(name)) {
            textName.setError(getString(R.string.enter_file_name));
        } else {
            name = name.replaceAll("\r", "");
            name = name.replaceAll("\n", "");
            if (name.length() > 100) {
                textName.setText(name.substring(0, 100));
            } else {
                textName.setText(name);
            }
        }
        // Set after the name handling, so a passed error replaces the empty-name prompt.
        if (!TextUtils.isEmpty(error)) {
            textName.setError(error);
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.start_download)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String name = textName.getText().toString();
                        if (TextUtils.isEmpty(name)) {
                            // Reopens the dialog with a null name, so the enter-file-name error
                            // shows on the new field.
                            showStartDialog(null, urlContent, null);
                        } else {
                            // Assumes the host is MainDrawerActivity. If the fragment is detached,
                            // nothing happens.
                            final MainDrawerActivity activity = (MainDrawerActivity) getActivity();
                            if (activity != null) {
                                activity.enablePermissions(new PermissionListener() {
                                    @Override
                                    public void onSuccess() {
                                        File folder = Utils.getBaseFolder(getActivity());
                                        String newName = name.replaceAll(" ", "_");
                                        // Spaces become underscores, then quality and the
                                        // lowercased type are appended: name "My clip", quality
                                        // "720p", type "MP4" gives My_clip_720p.mp4 in the base
                                        // folder.
                                        File file = new File(folder, newName + "_" + urlContent.getQuality() + "." + urlContent.getType().toLowerCase());
                                        if (file.exists()) {
                                            // An existing file reopens the dialog with the typed
                                            // name and an error, and nothing is downloaded.
                                            showStartDialog(name, urlContent, getString(R.string.file_already_exists));
                                        } else {
                                            // The local file is recorded on the content before all
                                            // cards are redrawn and the service is started.
                                            urlContent.setFile(Utils.getLocalFileName(getActivity(), newName, urlContent.getType().toLowerCase(), urlContent.getQuality()));
                                            adapter.notifyDataSetChanged();
                                            MediaDownloadService.startDownload(getActivity(), newName, urlContent);
                                            activity.showRateDialog();
                                        }
                                    }
                                });
                            }
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Returns at once for an empty link. A YouTube link hides the clip text, and any other link is
     * shown in it.
     */
    public void enter() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (Utils.isYouTube(url)) {
            textClip.setVisibility(View.GONE);
        } else {
            textClip.setText(url);
        }
        // Clears earlier results and the previous WebLayout first, so the new results start again
        // at position 0.
        adapter.clear();
        layoutWeb.removeAllViews();
        layoutEmpty.setVisibility(View.GONE);

        // Only when the link did not come through the in-app action and no key is installed. The
        // user may then switch to a search for the link, and the screen stays empty.
        if (!load && Utils.isYouTube(url) && !Utils.isKeyInstall(getActivity())) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.app_name)
                    .setMessage("YouTube videos are not allowed to download!\n\nPerform a video search in our directory?")
                    .setPositiveButton("Search", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (getActivity() != null) {
                                MainDrawerActivity.setKey(getActivity(), url);
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            return;
        }

        // Status codes set by these callbacks: 0 started, 1 parsing, 3 success, 2 failure. All of
        // them write to position 0, which loadPage fills first.
        loadPage(url, new WebLayout.ContentListener() {
            @Override
            public void startLoad(ContentResult result) {
                result.setStatus(0);
                adapter.addContent(result);
            }

            @Override
            public void onParse(ContentResult result) {
                result.setStatus(1);
                adapter.getResults().set(0, result);
                adapter.notifyItemChanged(0);
            }

            @Override
            public void onSuccess(ContentResult result) {
                result.setStatus(3);
                adapter.getResults().set(0, result);
                adapter.notifyItemChanged(0);
            }

            // The first result replaces position 0 and the rest go to setResults. With three
            // results, one card is updated and a list of two is passed on.
            @Override
            public void onSuccess(List<ContentResult> results) {
                ContentResult contentResult = results.get(0);
                adapter.getResults().set(0, contentResult);

                List<ContentResult> list = new ArrayList<>();
                for (int i = 1; i < results.size(); i++) {
                    list.add(results.get(i));
                }

                adapter.notifyItemChanged(0);
                // A single result only updates position 0.
                if (list.size() > 0) {
                    adapter.setResults(list);
                }
            }

            @Override
            public void onFailure(ContentResult result) {
                result.setStatus(2);
                if (getActivity() != null) {
                    // Skipped when the fragment is detached or the list is empty, so there is no
                    // position 0 to replace.
                    if (adapter.getResults() != null && adapter.getResults().size() > 0) {
                        adapter.getResults().set(0, result);
                        adapter.notifyItemChanged(0);
                    }
                }
            }
        });

        // Its startLoad runs after loadPage's, so this lookup's card sits at position 1.
        if (!load) {
            getSaveOffline(url, new WebLayout.ContentListener() {
                @Override
                public void startLoad(ContentResult result) {
                    result.setStatus(0);
                    adapter.addContent(result);
                }

                @Override
                public void onParse(ContentResult result) {
                    // The result handed to startLoad is changed in place, and only position 1 is
                    // refreshed.
                    result.setStatus(1);
                    adapter.notifyItemChanged(1);
                }

                @Override
                public void onSuccess(ContentResult result) {
                    result.setStatus(3);
                    adapter.notifyItemChanged(1);
                }

                @Override
                public void onFailure(ContentResult result) {
                    result.setStatus(2);
                    adapter.notifyItemChanged(1);
                }

                // Left empty; getSaveOffline only calls the single-result callbacks.
                @Override
                public void onSuccess(List<ContentResult> result) {

                }
            });
        }
    }

    /**
     * Reports the "Search links" placeholder through startLoad synchronously, before the WebLayout
     * starts loading, so the card exists before any later callback replaces position 0. The
     * WebLayout stays in layoutWeb until the next enter() clears it.
     */
    private void loadPage(String url, WebLayout.ContentListener contentListener) {
        this.url = url;
        ContentResult contentResult = new ContentResult();
        contentResult.setStatus(0);
        contentResult.setType("Search links");
        contentResult.setUrl(url);
        contentListener.startLoad(contentResult);

        WebLayout webLayout = new WebLayout(getActivity());
        webLayout.setContentListener(contentListener);
        webLayout.init((MainDrawerActivity) getActivity());
        webLayout.setUrlSearch(url);
        webLayout.startLoad(url);
        layoutWeb.addView(webLayout);
    }

    /**
     * Adds its placeholder through startLoad, then queries the "process/" endpoint with the link
     * and asks for JSON.
     */
    private void getSaveOffline(String url, WebLayout.ContentListener contentListener) {
        final ContentResult contentResult = new ContentResult();
        contentResult.setType("SaveOffline.com");
        contentResult.setUrl(url);
        contentListener.startLoad(contentResult);
        App.getRetrofitApi().getSearchVideos(String.format("process/?url=%1$s&type=json", url)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Parsing is reported as soon as any response arrives. A body that ParseUtil
                // cannot turn into a result is reported as a failure.
                contentListener.onParse(contentResult);
                if (response != null) {
                    ContentResult content = ParseUtil.getContentResult(response.body());
                    if (content != null) {
                        contentResult.setHeaderContent(content.getHeaderContent());
                        contentResult.setUrlContents(content.getUrlContents());
                        contentListener.onSuccess(contentResult);
                    } else {
                        contentListener.onFailure(contentResult);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                contentListener.onFailure(contentResult);
            }
        });
    }
}
