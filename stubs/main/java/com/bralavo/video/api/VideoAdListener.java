// Stand-in for the ad SDK's com.bralavo.video.api.VideoAdListener (outside code, not in the repo).
package com.bralavo.video.api;

import com.bralavo.core.api.AdError;

public interface VideoAdListener {
    void onAdLoaded();

    void onAdVideoStart();

    void onAdVideoComplete();

    void onAdClose(VideoAdResult result);

    void onAdError(AdError error);

    void onADS2SCallback(boolean success);

    void onAdClicked();

    void onVideoPause();

    void onVideoResume();
}
