/*
 * Binds to the app store's in-app billing service as soon as it is built, and gives the connected
 * service to a BillingListener. purchaseProduct and subsProduct ask that service for a buy intent
 * and launch it under REQUEST_CODE_BUY. The activity must forward its onActivityResult to this
 * class, which tells the listener about a successful purchase. Purchases can only start after
 * onServiceConnected has set the service field. onDestroy unbinds with the same connection object
 * that was used to bind.
 */
package com.norvetro.savefrom.billing;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;

public class BillingHelper {

    /**
     * Passed to startIntentSenderForResult and checked in onActivityResult, so only results of
     * purchase flows are handled.
     */
    public static final int REQUEST_CODE_BUY = 1234;
    /**
     * A RESPONSE_CODE of 0 in the result means the purchase succeeded.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    private IInAppBillingService inAppBillingService;
    private Context context;
    private BillingListener listener;
    /**
     * The same object must go to both bindService and unbindService.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            inAppBillingService = IInAppBillingService.Stub.asInterface(service);
            // The listener hears only about connecting, not about disconnecting.
            listener.onBillingConnected(inAppBillingService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect, getInAppBillingService returns null until the service connects
            // again.
            inAppBillingService = null;
        }
    };

    public BillingHelper(Context context, BillingListener listener) {
        this.context = context;
        this.listener = listener;
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // The package is set explicitly because newer Android versions reject implicit intents for
        // binding services.
        serviceIntent.setPackage("com.android.vending");
        // Binding is asynchronous, so the service arrives later in onServiceConnected, not by the
        // time the constructor returns.
        context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public IInAppBillingService getInAppBillingService() {
        return inAppBillingService;
    }

    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {
        if (requestCode == REQUEST_CODE_BUY) {
            // When the extra is missing it defaults to -1, so a null or cancelled result does not
            // count as a purchase. resultCode is not checked.
            if (data != null && data.getIntExtra("RESPONSE_CODE", -1) == BILLING_RESPONSE_RESULT_OK) {
                listener.onBillingPurchase();
            }
        }
    }


    private void readPurchase(String purchaseData) {
        try {
            // Stores the purchaseToken from the purchase JSON in the default shared preferences.
            // If the JSON can't be parsed, nothing is stored and no error is raised.
            JSONObject jo = new JSONObject(purchaseData);
            String token = jo.getString("purchaseToken");
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("kakoj_to_tam_token", token).apply();
        } catch (Exception ignore) {
        }
    }

    public void onDestroy() {
        if (serviceConnection != null)
            context.unbindService(serviceConnection);
    }

    /**
     * Turns a five-part id such as "a.b.c.gold.month" into "gold - month". Ids with any other
     * number of dot-separated parts come back unchanged.
     */
    public String getProductId(String product) {
        Log.e("tr", "product: " + product);
        String[] split = product.split("\\.");
        if (split.length == 5) {
            return split[3] + " - " + split[4];
        } else {
            return product;
        }
    }

    @SuppressLint("RestrictedApi")
    public void purchaseProduct(AppCompatActivity activity, String product) throws Exception {
        // Uses billing API version 3 with the "inapp" type for one-time products and no developer
        // payload. It must run after the service connects, or the null service makes it throw.
        Bundle buyIntentBundle = getInAppBillingService().getBuyIntent(3,
                activity.getPackageName(),
                product,
                "inapp",
                null);
        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
        IntentSender intentSender = pendingIntent.getIntentSender();
        // The three zeros are flagsMask, flagsValues and extraFlags, and there is no options
        // bundle. The result comes back to the activity under REQUEST_CODE_BUY.
        activity.startIntentSenderForResult(intentSender,
                BillingHelper.REQUEST_CODE_BUY,
                new Intent(), 0, 0, 0, null);
    }

    @SuppressLint("RestrictedApi")
    public void subsProduct(AppCompatActivity activity, String product) throws Exception {
        // Works the same as purchaseProduct, except that the "subs" type requests a subscription.
        Bundle buyIntentBundle = getInAppBillingService().getBuyIntent(3,
                activity.getPackageName(),
                product,
                "subs",
                null);
        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
        IntentSender intentSender = pendingIntent.getIntentSender();
        activity.startIntentSenderForResult(intentSender,
                BillingHelper.REQUEST_CODE_BUY,
                new Intent(), 0, 0, 0, null);
    }
}
