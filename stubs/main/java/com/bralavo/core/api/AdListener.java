// Stand-in for the ad SDK's com.bralavo.core.api.AdListener (outside code, not in the repo).
package com.bralavo.core.api;

import java.util.List;

public interface AdListener {
    void onLoadError(AdError error);

    void onAdLoaded(List<Ad> ads);

    void onAdfilled();

    void onAdClicked(Ad ad);

    void onAdClickStart(Ad ad);

    void onAdClickEnd(Ad ad);
}
