/*
 * Bridges an AdMob custom-event interstitial request to the SDK's InterstitialAd.
 * requestInterstitialAd reads a display type and an optional style config from the extras, starts
 * the SDK with the server parameter to get a placement id, and then builds and fills the ad when
 * the context is an Activity. The adapter registers itself as the SDK listener, so SDK load-error,
 * shown, clicked, loaded and closed events go on to the stored AdMob listener. showInterstitial
 * does something only after a request has built mInterstitialAd.
 */
package com.bralavo.adapters.admob.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.bralavo.adapters.admob.MPSDKHepler;
import com.bralavo.componentad.interstitial.api.InterstitialAd;
import com.bralavo.componentad.interstitial.api.InterstitialAdListener;
import com.bralavo.componentad.interstitial.api.InterstitialConfig;

import java.io.Serializable;

public class BralaVoAdMobInterstitialAdapter implements CustomEventInterstitial, InterstitialAdListener {
    /**
     * Set on each request and read by every SDK callback, each of which checks it for null first.
     */
    CustomEventInterstitialListener mCustomEventInterstitialListener;
    InterstitialAd mInterstitialAd;
    /**
     * Set only when the extras carry a config, so a later request without one keeps the earlier
     * value on the same instance.
     */
    InterstitialAdConfig mConfig;

    /**
     * SDK-side copy of mConfig built by initMPConfig; null when no config was ever supplied.
     */
    InterstitialConfig mMPConfig;
    /**
     * Display type given to the SDK; defaults to 1 when the extras lack the type key.
     */
    int mType;


    /**
     * Extras key whose int value becomes mType.
     */
    public static final String BralaVoInterstitialAdRequestKey_Type = "BralaVoConfigurationExtraKey_Key_Interstitial_type";

    /**
     * Extras key holding a Serializable InterstitialAdConfig for styling.
     */
    public static final String BralaVoInterstitialAdRequestKey_Config = "BralaVoConfigurationExtraKey_Key_Interstitial_config";
    private String placementId;

    @Override
    public void requestInterstitialAd(
            Context context, CustomEventInterstitialListener customEventInterstitialListener,
            String serverParameter, MediationAdRequest mediationAdRequest, Bundle customEventExtras) {
        mCustomEventInterstitialListener = customEventInterstitialListener;
        if(customEventExtras!=null&& customEventExtras.containsKey(BralaVoInterstitialAdRequestKey_Type)){
            mType = customEventExtras.getInt(BralaVoInterstitialAdRequestKey_Type);
        }else{
            mType = 1;
        }

        // If SDK start-up throws, the request fails with code 0 and nothing else is set up.
        try {
            placementId = MPSDKHepler.initMPSDK(context,serverParameter);
        }catch (Exception e){
            if(mCustomEventInterstitialListener !=null){
                mCustomEventInterstitialListener.onAdFailedToLoad(0);
            }
            return;
        }

        // Config errors are only printed, so the request goes on without a style config.
        try {
            if (customEventExtras!=null&& customEventExtras.containsKey(BralaVoInterstitialAdRequestKey_Config)) {

                Serializable temp = customEventExtras.getSerializable(BralaVoInterstitialAdRequestKey_Config);
                // A value of any other type leaves mConfig unchanged.
                if (temp != null && temp instanceof InterstitialAdConfig) {
                    mConfig = (InterstitialAdConfig) temp;
                }

            }
            initMPConfig();
        }catch (Exception e){
            e.printStackTrace();
        }


        // A start-up that returned a null or empty placement still ends the request as failed with
        // code 0.
        if(TextUtils.isEmpty(placementId)){

            if(mCustomEventInterstitialListener !=null){
                mCustomEventInterstitialListener.onAdFailedToLoad(0);
            }

            Log.e(MPSDKHepler.TAG,"placement is null!");
            return;
        }
        // InterstitialAd takes an Activity, so any other Context type fails the request with code
        // 0.
        if(context instanceof Activity){
            mInterstitialAd = new InterstitialAd((Activity) context,placementId);
            mInterstitialAd.setAdListener(this);
            mInterstitialAd.fill();
            // The type is set again in showInterstitial, so the type used at show time is the
            // current mType.
            mInterstitialAd.setType(mType);
            if(mMPConfig!=null) {
                mInterstitialAd.setInterstitialConfig(mMPConfig);
            }
            // Loaded is reported when the SDK's onAdLoaded callback comes.
        }else{
            if(mCustomEventInterstitialListener !=null){
                mCustomEventInterstitialListener.onAdFailedToLoad(0);
            }
        }

    }

    /**
     * Copies each style field one to one into a new SDK InterstitialConfig; with mConfig null it
     * does nothing and mMPConfig keeps its old value.
     */
    private void initMPConfig(){
        if(mConfig!=null){
            mMPConfig = new InterstitialConfig();
            mMPConfig.setButtonBgColor(mConfig.getButtonBgColor());
            mMPConfig.setAdChoiceSwitch(mConfig.getAdChoiceSwitch());
            mMPConfig.setAppDescColor(mConfig.getAppDescColor());
            mMPConfig.setAppNameColor(mConfig.getAppNameColor());
            mMPConfig.setButtonTextColor(mConfig.getButtonTextColor());
            mMPConfig.setMainBackgroundRes(mConfig.getMainBgRes());
        }
    }

    @Override
    public void showInterstitial() {
        // Before a successful request this is a no-op and sends no callback.
        if(mInterstitialAd!=null){
            mInterstitialAd.setType(mType);
            mInterstitialAd.show();
        }
    }

    @Override
    public void onDestroy() {
        // Only clears the reference; no SDK call is made here.
        if(mInterstitialAd!=null){
            mInterstitialAd = null;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onLoadError(int i) {
        if(mCustomEventInterstitialListener !=null){
            mCustomEventInterstitialListener.onAdFailedToLoad(0);
        }

    }

    @Override
    public void onAdShowed() {
        if(mCustomEventInterstitialListener !=null){
            mCustomEventInterstitialListener.onAdOpened();
        }
    }

    @Override
    public void onAdClicked() {
        if(mCustomEventInterstitialListener !=null){
            mCustomEventInterstitialListener.onAdClicked();
        }
    }

    @Override
    public void onAdLoaded() {
        if(mCustomEventInterstitialListener !=null){
            mCustomEventInterstitialListener.onAdLoaded();
        }
    }

    @Override
    public void onAdClose() {
        if(mCustomEventInterstitialListener !=null){
            mCustomEventInterstitialListener.onAdClosed();
        }
    }
}
