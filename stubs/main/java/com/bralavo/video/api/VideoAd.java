// Stand-in for the ad SDK's com.bralavo.video.api.VideoAd (outside code, not in the repo):
// loadAd() takes the placement's video ad from the local ad cache (AdCacheManager, type
// AdManager.VIDEO_RESOURCE_TYPE); playVideoAd() hands it to AdManager and opens VideoADActivity.
// No network.
package com.bralavo.video.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.bralavo.core.api.AdError;
import com.bralavo.video.manager.AdInfo;
import com.bralavo.video.manager.AdManager;
import com.bralavo.video.ui.VideoADActivity;
import com.mpcore.common.cache.AdCacheManager;
import com.mpcore.common.cache.AdResource;
import com.mpcore.common.entity.CampaignUnit;

public class VideoAd {
    private final Context context;
    private final String placementId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private VideoConfig config;
    private String userId;
    private VideoAdListener listener;
    private CampaignUnit unit;

    public VideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setConfig(VideoConfig config) {
        this.config = config;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setListener(VideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdResource resource = cachedResource();
        unit = resource != null ? resource.getUnit() : null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (unit != null) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdError(error("no video ad for placement " + placementId));
                }
            }
        });
    }

    /** Loaded, and still in the cache and not expired. */
    public boolean isVideoAdReady() {
        AdResource resource = cachedResource();
        return unit != null && resource != null && resource.getUnit() == unit;
    }

    public void playVideoAd() {
        if (!isVideoAdReady()) {
            if (listener != null) {
                listener.onAdError(error("video ad not ready"));
            }
            return;
        }
        AdManager.getInstance(context).setAd(
                new AdInfo(placementId, unit.getCampaignId(), userId, config, listener), unit);
        Intent intent = new Intent(context, VideoADActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private AdResource cachedResource() {
        AdResource resource = AdCacheManager.getInstance(context)
                .getResource(placementId, AdManager.VIDEO_RESOURCE_TYPE);
        return resource != null && resource.isValid() ? resource : null;
    }

    private static AdError error(String message) {
        AdError error = new AdError();
        error.setCode(3);
        error.setMessage(message);
        return error;
    }
}
