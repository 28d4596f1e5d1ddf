// Stand-in for gdx-pay's com.badlogic.gdx.pay.android.huawei.HuaweiPurchaseManager (Huawei's
// in-app purchases library is not served here). Answers every purchase and restore as unpaid; see
// StandInPurchaseManager.
package com.badlogic.gdx.pay.android.huawei;

import android.app.Activity;
import android.content.Intent;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.android.StandInPurchaseManager;

public class HuaweiPurchaseManager extends StandInPurchaseManager {
    public HuaweiPurchaseManager(Activity activity) {
    }

    @Override
    public String storeName() {
        return PurchaseManagerConfig.STORE_NAME_ANDROID_HUAWEI;
    }

    /** The result of a store screen: this stand-in opens none, so there is nothing to finish. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
