// Stand-in for the ad SDK's com.bralavo.componentad.common.ad.AdLoader (outside code, not in the
// repo): loads the ad for a placement from the local ad cache (AdCacheManager) under the request
// type, and answers on the main thread. No network.
package com.bralavo.componentad.common.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bralavo.core.api.Ad;
import com.bralavo.core.api.AdError;
import com.bralavo.core.api.AdListener;
import com.mpcore.common.cache.AdCacheManager;
import com.mpcore.common.cache.AdResource;

import java.util.Collections;

public class AdLoader {
    private final Context context;
    private final String placementId;
    private AdListener listener;
    private int requestType;

    public AdLoader(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    /** The stand-in's cache holds one ad per placement, so there is no category to pick from. */
    public void setCategory(int category) {
    }

    public void start() {
        final AdResource resource = AdCacheManager.getInstance(context).getResource(placementId, requestType);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (resource == null || !resource.isValid()) {
                    AdError error = new AdError();
                    error.setCode(3);
                    error.setMessage("no ad for placement " + placementId);
                    listener.onLoadError(error);
                    return;
                }
                listener.onAdfilled();
                listener.onAdLoaded(Collections.singletonList(new Ad(resource.getUnit())));
            }
        });
    }
}
