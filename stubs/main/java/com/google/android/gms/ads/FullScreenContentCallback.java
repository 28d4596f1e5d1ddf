// Stand-in for Google Mobile Ads' com.google.android.gms.ads.FullScreenContentCallback (not served
// here): what a full-screen ad tells its app while it is shown.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }
}
