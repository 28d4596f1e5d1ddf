// Stand-in for the ad SDK's com.bralavo.componentad.common.ad.AdViewManager (outside code, not in
// the repo): makes a bound view clickable; a click reports start, opens the advertised app's store
// page through an Intent, reports the click and the end.
package com.bralavo.componentad.common.ad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bralavo.core.api.Ad;
import com.bralavo.core.api.AdListener;

import java.util.List;

public class AdViewManager {
    private final Context context;
    private AdListener listener;
    private View boundView;

    public AdViewManager(String placementId, Context context, int requestType) {
        this.context = context;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Binds the ad to the view, or to the given clickable views when there are any. */
    public void bindAd(final Ad ad, View view, List<View> clickViews) {
        release();
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClickStart(ad);
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + ad.getOffer().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no store on this device
                }
                if (listener != null) {
                    listener.onAdClicked(ad);
                    listener.onAdClickEnd(ad);
                }
            }
        };
        boundView = view;
        view.setOnClickListener(click);
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(click);
            }
        }
    }

    public void release() {
        if (boundView != null) {
            boundView.setOnClickListener(null);
            boundView = null;
        }
    }
}
