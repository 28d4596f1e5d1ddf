// Stand-in for the ad SDK's com.bralavo.componentad.banner.api.BannerAdListener (outside code,
// not in the repo).
package com.bralavo.componentad.banner.api;

public interface BannerAdListener {
    void onLoadError(int code);

    void onAdLoaded();

    void onAdShowed();

    void onAdClicked();

    void onAdClose();
}
