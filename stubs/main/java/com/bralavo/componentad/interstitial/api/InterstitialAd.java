// Stand-in for the ad SDK's com.bralavo.componentad.interstitial.api.InterstitialAd (outside code,
// not in the repo): fill() takes the placement's ad from the local ad cache (AdCacheManager, type
// RESOURCE_TYPE); show() puts it in a dialog over the activity with a call-to-action and a close
// button. No network.
package com.bralavo.componentad.interstitial.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mpcore.common.base.CommonConstants;
import com.mpcore.common.cache.AdCacheManager;
import com.mpcore.common.cache.AdResource;
import com.mpcore.common.entity.CampaignUnit;
import com.mpcore.common.utils.ResourceUtils;

public class InterstitialAd {
    /** The cache type interstitial ads are kept under. */
    public static final int RESOURCE_TYPE = 3;
    /** setType: 1 fills the screen, any other type shows a floating dialog. */
    public static final int TYPE_FULLSCREEN = 1;

    private final Activity activity;
    private final String placementId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private InterstitialConfig config;
    private int type = TYPE_FULLSCREEN;
    private CampaignUnit unit;
    private Dialog dialog;

    public InterstitialAd(Activity activity, String placementId) {
        this.activity = activity;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setInterstitialConfig(InterstitialConfig config) {
        this.config = config;
    }

    public void fill() {
        AdResource resource = AdCacheManager.getInstance(activity).getResource(placementId, RESOURCE_TYPE);
        unit = resource != null && resource.isValid() ? resource.getUnit() : null;
        final boolean loaded = unit != null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onAdLoaded();
                } else {
                    listener.onLoadError(3);
                }
            }
        });
    }

    public void show() {
        if (unit == null || (dialog != null && dialog.isShowing())) {
            return;
        }
        dialog = new Dialog(activity, type == TYPE_FULLSCREEN
                ? android.R.style.Theme_Black_NoTitleBar_Fullscreen
                : android.R.style.Theme_Dialog);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = ResourceUtils.dp2px(activity, 16);
        layout.setPadding(pad, pad, pad, pad);

        Button close = new Button(activity);
        close.setText("\u00d7");
        close.setContentDescription("close");
        if (config != null && config.adChoiceSwitch != CommonConstants.SWITCH_OFF) {
            TextView adChoice = new TextView(activity);
            adChoice.setText("AD");
            layout.addView(adChoice);
        }
        TextView title = new TextView(activity);
        title.setText(unit.getTitle());
        TextView body = new TextView(activity);
        body.setText(unit.getBody());
        Button cta = new Button(activity);
        cta.setText(unit.getCta());
        if (config != null) {
            if (config.mainBackgroundRes != 0) layout.setBackgroundResource(config.mainBackgroundRes);
            if (config.appNameColor != 0) title.setTextColor(activity.getResources().getColor(config.appNameColor));
            if (config.appDescColor != 0) body.setTextColor(activity.getResources().getColor(config.appDescColor));
            if (config.buttonBgColor != 0) cta.setBackgroundColor(activity.getResources().getColor(config.buttonBgColor));
            if (config.buttonTextColor != 0) cta.setTextColor(activity.getResources().getColor(config.buttonTextColor));
        }
        layout.addView(close);
        layout.addView(title);
        layout.addView(body);
        layout.addView(cta);

        cta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked();
                }
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + unit.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    // no store on this device
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        });
        dialog.setContentView(layout);
        dialog.show();
        if (listener != null) {
            listener.onAdShowed();
        }
    }
}
