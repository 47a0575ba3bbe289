/*
 * Implemented by MainDrawerActivity to learn when billing connects and when a purchase completes.
 */
package com.norvetro.savefrom.billing;

import com.android.vending.billing.IInAppBillingService;

public interface BillingListener {
    void onBillingConnected(IInAppBillingService service);

    void onBillingPurchase();
}
