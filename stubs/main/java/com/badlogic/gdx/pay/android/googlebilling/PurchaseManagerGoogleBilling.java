// Stand-in for gdx-pay's com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling
// (its Google Play Billing library is not served here). Answers every purchase and restore as
// unpaid; see StandInPurchaseManager.
package com.badlogic.gdx.pay.android.googlebilling;

import android.app.Activity;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.android.StandInPurchaseManager;

public class PurchaseManagerGoogleBilling extends StandInPurchaseManager {
    public PurchaseManagerGoogleBilling(Activity activity) {
    }

    @Override
    public String storeName() {
        return PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE;
    }

    /** Refetches the offers' details from the store: there is no store here, so nothing changes. */
    public void updateFetchOfferDetails() {
    }
}
