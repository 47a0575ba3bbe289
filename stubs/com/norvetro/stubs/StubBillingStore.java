// Stand-in for the app store's billing service: two products, and it never takes money: its
// purchase screen's result carries RESPONSE_CODE 1 (canceled).
package com.norvetro.stubs;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

public class StubBillingStore extends IInAppBillingService.Stub {

    private static final String[][] PRODUCTS = {
            {"com.norvetro.savefrom.inapp.premium", "inapp", "Premium (App)", "No ads, forever", "$2.99"},
            {"com.norvetro.savefrom.subs.month", "subs", "Monthly (App)", "No ads for a month", "$0.99"}};
    private final Context context;

    public StubBillingStore(Context context) {
        this.context = context;
    }

    /**
     * The returned bundle holds only DETAILS_LIST; the Play billing service also puts
     * RESPONSE_CODE in it, and its product JSON has more fields than these five.
     */
    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        List<String> ids = skusBundle.getStringArrayList("ITEM_ID_LIST");
        ArrayList<String> details = new ArrayList<>();
        for (String[] product : PRODUCTS) {
            if (product[1].equals(type) && ids.contains(product[0])) {
                details.add(String.format("{\"productId\":\"%s\",\"type\":\"%s\",\"title\":\"%s\",\"description\":\"%s\",\"price\":\"%s\"}", (Object[]) product));
            }
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    /**
     * Only BUY_INTENT is set here; the Play billing service also returns RESPONSE_CODE in this
     * bundle.
     */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent screen = new Intent("com.norvetro.stubs.PURCHASE").putExtra("productId", sku).putExtra("type", type).putExtra("RESPONSE_CODE", 1);
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }

    // never called by the app: billing unavailable (3) or null
    @Override public int isBillingSupported(int v, String p, String t) { return 3; }
    @Override public Bundle getPurchases(int v, String p, String t, String c) { return null; }
    @Override public int consumePurchase(int v, String p, String t) { return 3; }
    @Override public int stub(int v, String p, String t) { return 3; }
    @Override public Bundle getBuyIntentToReplaceSkus(int v, String p, List<String> o, String s, String t, String d) { return null; }
    @Override public Bundle getBuyIntentExtraParams(int v, String p, String s, String t, String d, Bundle e) { return null; }
    @Override public Bundle getPurchaseHistory(int v, String p, String t, String c, Bundle e) { return null; }
    @Override public int isBillingSupportedExtraParams(int v, String p, String t, Bundle e) { return 3; }
    @Override public Bundle getSubscriptionManagementIntent(int v, String p, String s, String t, Bundle e) { return null; }
    @Override public Bundle getPurchasesExtraParams(int v, String p, String t, String c, Bundle e) { return null; }
    @Override public Bundle consumePurchaseExtraParams(int v, String p, String t, Bundle e) { return null; }
    @Override public Bundle getSkuDetailsExtraParams(int v, String p, String t, Bundle s, Bundle e) { return null; }
    @Override public Bundle acknowledgePurchaseExtraParams(int v, String p, String t, Bundle e) { return null; }
}
