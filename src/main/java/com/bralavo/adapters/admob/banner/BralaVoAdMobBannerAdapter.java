/*
 * Connects AdMob's custom-event banner mediation to BannerAdView. requestBannerAd gets a placement
 * id from MPSDKHepler, then builds a BannerAdView with this adapter as its listener and loads it.
 * The view's callbacks are forwarded to the AdMob listener saved by that request. Setup failures
 * report error code 0 and SDK load errors report 3.
 */
package com.bralavo.adapters.admob.banner;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.bralavo.adapters.admob.MPSDKHepler;
import com.bralavo.componentad.banner.api.BannerAdListener;
import com.bralavo.componentad.banner.api.BannerAdView;

public class BralaVoAdMobBannerAdapter implements CustomEventBanner, BannerAdListener {
    /**
     * Created in requestBannerAd and handed to AdMob in onAdLoaded.
     */
    BannerAdView mBannerAdView;
    private String placementId;
    CustomEventBannerListener mCustomEventBannerListener;

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestBannerAd(Context context, CustomEventBannerListener customEventBannerListener, String metaData, AdSize adSize, MediationAdRequest mediationAdRequest, Bundle bundle) {
        mCustomEventBannerListener = customEventBannerListener;
        try {
            // The helper catches only JSONException, so any other exception from parsing or
            // SDK.init is reported here as AdMob's internal-error code 0.
            placementId = MPSDKHepler.initMPSDK(context,metaData);
        } catch (Exception e) {
            e.printStackTrace();
            if (mCustomEventBannerListener != null) {
                mCustomEventBannerListener.onAdFailedToLoad(0);
            }
            return;
        }
        // An empty id means the config lacked a key or was not JSON; the helper has already logged
        // which.
        if(TextUtils.isEmpty(placementId)) {
            if (mCustomEventBannerListener != null) {
                mCustomEventBannerListener.onAdFailedToLoad(0);
            }
            Log.e(MPSDKHepler.TAG, "placement is null!");
            return;
        }

        try {
            mBannerAdView = new BannerAdView(context, placementId);
            // Registered before load so the callbacks of this load are forwarded to AdMob.
            mBannerAdView.setAdListener(this);
            mBannerAdView.load();
        } catch (Exception e) {
            e.printStackTrace();
            if (mCustomEventBannerListener != null) {
                mCustomEventBannerListener.onAdFailedToLoad(0);
            }
        }
    }

    @Override
    public void onLoadError(int i) {
        if (mCustomEventBannerListener != null) {
            mCustomEventBannerListener.onAdFailedToLoad(3); // no fill
        }
    }

    @Override
    public void onAdLoaded() {
        if (mCustomEventBannerListener != null) {
            mCustomEventBannerListener.onAdLoaded(mBannerAdView);
        }
    }

    @Override
    public void onAdShowed() {
        if (mCustomEventBannerListener != null) {
            mCustomEventBannerListener.onAdOpened();
        }
    }

    @Override
    public void onAdClicked() {
        if (mCustomEventBannerListener != null) {
            mCustomEventBannerListener.onAdClicked();
        }
    }

    @Override
    public void onAdClose() {
        if (mCustomEventBannerListener != null) {
            mCustomEventBannerListener.onAdClosed();
        }
    }
}
