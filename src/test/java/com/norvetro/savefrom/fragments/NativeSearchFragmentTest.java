/*
 * Robolectric tests of the link screen in MainDrawerActivity. A link found in shared text, in the
 * clipboard or given by app.set.url is scanned and looked up through the stub server. Rows are
 * then followed by status, which these tests expect to be 3 on success and 2 on failure. open()
 * starts the activity and returns its adapter's results, which the tests poll as lookups finish.
 * The download test walks through the name dialog, the saved file, the rate prompt and the
 * file-exists check.
 */
package com.norvetro.savefrom.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvetro.base.ContentResult;
import com.norvetro.base.UrlContent;
import com.norvetro.savefrom.MainDrawerActivity;
import com.norvetro.savefrom.MediaDownloadService;
import com.norvetro.savefrom.R;
import com.norvetro.savefrom.Stub;
import com.norvetro.savefrom.adapters.ContentResultAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeSearchFragmentTest {

    /**
     * Set by open(); the view helpers always read the most recently opened activity.
     */
    private MainDrawerActivity activity;

    private List<ContentResult> open(Intent intent) throws Exception {
        // The stub comes up before the activity, so a link found during setup is already looked up
        // against it.
        Stub.start();
        activity = Robolectric.buildActivity(MainDrawerActivity.class, intent).setup().get();
        return ((ContentResultAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter()).getResults();
    }

    private List<ContentResult> share(String text) throws Exception {
        // A text/plain ACTION_SEND, as when another app shares text.
        return open(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text));
    }

    /**
     * Puts plain text on the system clipboard, which a launch without a shared link reads.
     */
    private static void clip(String text) {
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
    }

    /**
     * Flattens a result as its status and title, then quality and type for each URL, e.g. "3 Cat
     * meets cucumber 360 MP4 720 MP4".
     */
    private static String describe(ContentResult result) {
        String text = result.getStatus() + " " + result.getHeaderContent().getTitle();
        for (UrlContent urlContent : result.getUrlContents()) {
            text += " " + urlContent.getQuality() + " " + urlContent.getType();
        }
        return text;
    }

    private static TextView text(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    /**
     * Presses OK, runs the looper once, then reads the name field of the latest dialog. That is
     * still this dialog when the name is rejected. After a successful save the latest dialog is
     * the rate prompt, and the result goes unused.
     */
    private static TextView ok(AlertDialog dialog) throws Exception {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Stub.waitFor(() -> true);
        return text(ShadowDialog.getLatestDialog(), R.id.item_name);
    }

    /**
     * The second child of the first row's URL area, which belongs to the 720 URL. After the
     * download finishes, its text becomes the saved file's name.
     */
    private View sourceButton() {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        return ((ViewGroup) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_urls)).getChildAt(1);
    }

    private AlertDialog download() {
        sourceButton().performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void sharedLinkIsScannedAndLookedUp() throws Exception {
        String url = Stub.start() + "/watch?v=cat02";
        // The link sits inside other words, so finding it proves the text is scanned.
        List<ContentResult> rows = share("look at " + url);
        assertEquals(url, ((TextView) activity.findViewById(R.id.item_text_clip)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_empty).getVisibility());
        // Both rows for the one link must reach status 3 before their contents are compared.
        Stub.waitFor(() -> rows.size() == 2 && rows.get(0).getStatus() == 3 && rows.get(1).getStatus() == 3);
        // The stub's watch page offers a 360 and a 720 .mp4 source, hence the two entries.
        assertEquals("3 Cat meets cucumber 360 MP4 720 MP4", describe(rows.get(0)));
        assertEquals(describe(rows.get(0)), describe(rows.get(1)));
    }

    @Test
    public void pageWithoutVideoFailsBothRows() throws Exception {
        // The stub's /results page has no video or source tags, and its lookup of such a page
        // returns an error, so both rows end at status 2.
        List<ContentResult> rows = share(Stub.start() + "/results?search_query=zzz");
        Stub.waitFor(() -> rows.size() == 2 && rows.get(0).getStatus() == 2 && rows.get(1).getStatus() == 2);
    }

    @Test
    public void clipboardLinkIsLookedUpAndTextWithoutLinkIsNot() throws Exception {
        assertEquals(0, share("no link here").size());
        clip("nothing");
        // An empty intent falls back to the clipboard, which holds no link either, so the empty
        // layout shows with its five hints.
        assertEquals(0, open(new Intent()).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_empty).getVisibility());
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.recycler_hint)).getAdapter().getItemCount());
        // A link inside other clipboard text is found on the next launch.
        clip("see " + Stub.start() + "/watch?v=dog01");
        List<ContentResult> rows = open(new Intent());
        Stub.waitFor(() -> rows.size() == 2 && rows.get(1).getStatus() == 3);
        assertEquals("3 Dog surfing lesson 360 MP4 720 MP4", describe(rows.get(1)));
    }

    @Test
    public void setUrlOnlyScansThePageAndEachVideoGetsARow() throws Exception {
        File page = File.createTempFile("page", "");
        // Three video tags: one with a src attribute, one with a sized source, and an empty one
        // that yields no row. The first has no quality, so describe gives "Two", an empty quality
        // and "WEBM", with a double space.
        Files.write(page.toPath(), "<title>Two</title><video src=\"a.webm\"></video><video><source src=\"b.mp4\" size=\"480\"></video><video></video>".getBytes());
        // The page address comes from the url extra; a file: URI keeps this test off the stub
        // server.
        List<ContentResult> rows = open(new Intent("app.set.url").putExtra("url", page.toURI().toString()));
        Stub.waitFor(() -> rows.size() == 2);
        assertEquals("3 Two  WEBM", describe(rows.get(0)));
        assertEquals("3 Two 480 MP4", describe(rows.get(1)));
    }

    @Test
    public void youTubeLinkPromptsSearchWhileKeyAppIsMissing() throws Exception {
        // A youtu.be link is not looked up here. A dialog offers a search instead, and accepting
        // it starts app.set.key with the link.
        List<ContentResult> rows = share("https://youtu.be/cat");
        ok((AlertDialog) ShadowDialog.getLatestDialog());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Expected: the action, the key extra, and zero rows for the link.
        assertEquals("app.set.key https://youtu.be/cat 0", intent.getAction() + " " + intent.getStringExtra("key") + " " + rows.size());
    }

    @Test
    public void downloadAsksNameSavesFileThenAsksToRate() throws Exception {
        // The save writes under Download, so write permission is granted up front.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<ContentResult> rows = share(Stub.start() + "/watch?v=cat02");
        Stub.waitFor(() -> rows.get(0).getStatus() == 3);
        AlertDialog dialog = download();
        // The dialog is filled from the 720 URL: the title as file name, then quality and type.
        assertEquals("Cat meets cucumber 720 MP4", text(dialog, R.id.item_name).getText() + " " + text(dialog, R.id.item_quality).getText() + " " + text(dialog, R.id.item_type).getText());
        text(dialog, R.id.item_name).setText("");
        // An empty name keeps the dialog open, with an error on the name field.
        assertEquals("Enter file name", ok(dialog).getError());

        // A new dialog with the default name is accepted this time.
        ok(download());
        File file = new File(rows.get(0).getUrlContents().get(1).getFile());
        // Spaces become underscores and the quality goes before the extension, so "Cat meets
        // cucumber", 720 and mp4 give Cat_meets_cucumber_720.mp4 under Download/Media Saver.
        assertTrue(file.getPath().endsWith("Download/Media Saver/Cat_meets_cucumber_720.mp4"));
        // Once saving starts, the latest dialog is the rate prompt.
        assertEquals("Rate the app?", text(ShadowDialog.getLatestDialog(), android.R.id.message).getText());
        List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        // Robolectric only records startService, so the last recorded intent is run by hand
        // through MediaDownloadService.
        Robolectric.buildService(MediaDownloadService.class, started.get(started.size() - 1)).create().startCommand(0, 1);
        // The stub serves every /media/ path as exactly 64 KiB, so this length means the whole
        // file was written.
        Stub.waitFor(() -> file.length() == 64 * 1024);
        // After saving, the source button shows the file name.
        assertEquals(file.getName(), ((TextView) sourceButton()).getText());
        // Downloading the same URL again is refused because the file now exists.
        assertEquals("File already exists", ok(download()).getError());
    }
}
