// Stand-in for the ad SDK's com.bralavo.componentad.interstitial.api.InterstitialAdListener
// (outside code, not in the repo).
package com.bralavo.componentad.interstitial.api;

public interface InterstitialAdListener {
    void onLoadError(int code);

    void onAdLoaded();

    void onAdShowed();

    void onAdClicked();

    void onAdClose();
}
