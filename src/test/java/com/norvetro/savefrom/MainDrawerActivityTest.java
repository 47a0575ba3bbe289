/*
 * Robolectric tests of the drawer activity. The launcher intent shows NativeSearchFragment in
 * R.id.container with its font, and setKey leads to a WebSearchFragment searching the stub server.
 * Drawer entry 2 opens a store dialog. With StubBillingStore bound to the Play billing intent, the
 * dialog lists both products and only a paid result thanks the user. With nothing bound, the store
 * reports itself unavailable and BillingHelper's result handling shows no further toast.
 */
package com.norvetro.savefrom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norvetro.savefrom.billing.BillingHelper;
import com.norvetro.savefrom.fragments.NativeSearchFragment;
import com.norvetro.savefrom.fragments.WebSearchFragment;
import com.norvetro.stubs.StubBillingStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTypeface;

@RunWith(RobolectricTestRunner.class)
public class MainDrawerActivityTest {

    /**
     * The fragment now in R.id.container, which is the screen the activity is showing.
     */
    private static Fragment shown(MainDrawerActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherShowsLinkScreenWithItsFont() {
        // Uses the package's own launcher intent, as the home screen would, rather than a bare
        // intent.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.norvetro.savefrom");
        MainDrawerActivity activity = Robolectric.buildActivity(MainDrawerActivity.class, launch).setup().get();
        assertTrue(shown(activity) instanceof NativeSearchFragment);
        Typeface font = ((TextView) activity.findViewById(R.id.item_text_clip)).getTypeface();
        // For a Typeface made from an asset, Robolectric's shadow keeps the asset path as the
        // family name, so its ending identifies the font file applied.
        assertTrue(((ShadowTypeface) Shadow.extract(font)).getFontDescription().getFamilyName().endsWith("pt_sans.ttf"));
    }

    @Test
    public void setKeyShowsSearchScreenSearchingForTheLinksLastSegment() throws Exception {
        // Points base.page and lookup.page at the local stub server before any activity reads
        // them.
        Stub.start();
        MainDrawerActivity from = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
        MainDrawerActivity.setKey(from, "https://youtu.be/dog");
        // setKey only starts an activity. The intent it started is fed to a second activity, whose
        // screen is the one checked.
        MainDrawerActivity activity = Robolectric.buildActivity(MainDrawerActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        assertTrue(shown(activity) instanceof WebSearchFragment);
        RecyclerView results = activity.findViewById(R.id.recycler_view);
        // The stub server lists catalog titles containing the query, so three results is what the
        // catalog holds for the link's last segment, dog.
        Stub.waitFor(() -> results.getAdapter().getItemCount() == 3);
    }

    /**
     * waitFor(() -> true) runs one 20 ms sleep and one main-looper idle. This lets work posted by
     * setup, and then by the click on the third drawer entry, run before the caller looks.
     */
    private static MainDrawerActivity openStore() throws Exception {
        MainDrawerActivity activity = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
        Stub.waitFor(() -> true);
        ((ListView) activity.findViewById(R.id.drawer_list)).performItemClick(null, 2, 2);
        Stub.waitFor(() -> true);
        return activity;
    }

    @Test
    public void storeListsProductsAndOnlyPaidPurchaseThanks() throws Exception {
        // Registers StubBillingStore as the service answering the Play billing bind intent, so the
        // activity's bindService reaches it in the same process.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Store"), new StubBillingStore(RuntimeEnvironment.getApplication()));
        MainDrawerActivity activity = openStore();
        // The product list is the first child of the latest dialog's custom view area.
        RecyclerView products = (RecyclerView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.custom)).getChildAt(0);
        // Waits until the second row is laid out, meaning both products have arrived.
        Stub.waitFor(() -> products.findViewHolderForAdapterPosition(1) != null);
        String shown = "";
        for (int i = 0; i < 2; i++) {
            View row = products.findViewHolderForAdapterPosition(i).itemView;
            row.performClick();
            // Clicking a row launches the buy PendingIntent. The recorded intent is the stub's
            // purchase screen, whose type extra tells inapp from subs.
            Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            shown += text(row, R.id.item_title) + "|" + text(row, R.id.item_subs) + "|" + text(row, R.id.item_price) + "|" + screen.getStringExtra("type") + "|";
            // the store's own answer is unpaid; the second is played back as paid
            shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, i == 0 ? screen : new Intent().putExtra("RESPONSE_CODE", 0));
            // No toast exists before the first answer, so null shows that code 1 raised nothing.
            // Code 0 raises the thanks toast.
            assertEquals(i == 0 ? null : "Thank you for your purchase!", ShadowToast.getTextOfLatestToast());
        }
        // The app drops "(App)" from each store title but keeps the space before it, giving
        // "Premium " and "Monthly ". Each row adds title|description|price|type|.
        assertEquals("Premium |No ads, forever|$2.99|inapp|Monthly |No ads for a month|$0.99|subs|", shown);
    }

    @Test
    public void withoutBillingServiceStoreIsUnavailable() throws Exception {
        // Nothing is registered for the billing intent here, so opening the store toasts that it
        // is unavailable.
        MainDrawerActivity activity = openStore();
        assertEquals("The store is unavailable", ShadowToast.getTextOfLatestToast());
        // A helper built directly is fed three results: a wrong request code, null data, and data
        // without RESPONSE_CODE.
        BillingHelper helper = new BillingHelper(activity, activity);
        helper.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0));
        helper.onActivityResult(BillingHelper.REQUEST_CODE_BUY, Activity.RESULT_OK, null);
        helper.onActivityResult(BillingHelper.REQUEST_CODE_BUY, Activity.RESULT_OK, new Intent());
        // The single toast is the earlier "unavailable" one; none of the three results above added
        // another.
        assertEquals(1, ShadowToast.shownToastCount());
        // A five-part id becomes its fourth and fifth segments joined by " - " ("d - e"), while a
        // four-part id comes back unchanged.
        assertEquals("d - e a.b.c.d", helper.getProductId("a.b.c.d.e") + " " + helper.getProductId("a.b.c.d"));
    }
}
