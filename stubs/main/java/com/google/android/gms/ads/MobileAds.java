// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds (not served here): the SDK
// entry point. Nothing is fetched, so there is nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
