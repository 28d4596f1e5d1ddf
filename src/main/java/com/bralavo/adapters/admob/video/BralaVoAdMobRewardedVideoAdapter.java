/*
 * Adapts the SDK's VideoAd to AdMob's rewarded-video mediation interface. initialize reads a
 * RewardedConfig from the connector bundle and a placement from the "parameter" server value, then
 * builds the VideoAd, its VideoConfig and a listener that forwards SDK events to AdMob.
 * Initialization succeeds only when both a placement and a config are present. loadAd and
 * showVideo then drive that VideoAd, and isInitialized reports whether it was built. The
 * videoPlaying flag, set in showVideo and cleared on close, lets the listener tell playback errors
 * apart from load failures.
 */
package com.bralavo.adapters.admob.video;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;
import com.bralavo.adapters.admob.MPSDKHepler;
import com.bralavo.core.api.AdError;
import com.bralavo.video.api.VideoAd;
import com.bralavo.video.api.VideoAdListener;
import com.bralavo.video.api.VideoAdResult;
import com.bralavo.video.api.VideoConfig;

public class BralaVoAdMobRewardedVideoAdapter implements MediationRewardedVideoAdAdapter {

    /**
     * Connector bundle key whose Serializable value is cast to RewardedConfig.
     */
    public static final String BralaVoConfigurationExtraKey = "BralaVoConfiguration_Key";
    public static final String BralaVoPlaceidKey = "BralaVoPalceConfiguration_Key";
	/**
	 * Stored by initialize and used by every forwarded event, each of which checks it for null.
	 */
	private MediationRewardedVideoAdListener _mediationRewardedVideoAdListener;

	private VideoAd mpVideoAd;

	/**
	 * 如果初始化成功的话就赋值
	 */
	private String placementid;

	private RewardedConfig rewardedConfig;

	/**
	 * True from the play call in showVideo until the SDK reports close.
	 */
	private boolean videoPlaying;

	@Override
	public void initialize(Context context, MediationAdRequest adRequest, String userId, MediationRewardedVideoAdListener listener, Bundle serverParameters, Bundle connector) {
	    _mediationRewardedVideoAdListener = listener;
        if(connector!=null){
            try{
                // A value of the wrong type throws a ClassCastException that is only logged, and a
                // missing value gives null; either way rewardedConfig stays null and init fails
                // below.
                rewardedConfig =(RewardedConfig) connector.getSerializable(BralaVoConfigurationExtraKey);
            }catch (Throwable t){
                Log.e(MPSDKHepler.TAG,t.getMessage());
            }
        }

	    try{
            // A null serverParameters throws here and reaches the catch below as an init failure.
            // Without the "parameter" key, placementid keeps its earlier value, which is null on a
            // first call.
            if(serverParameters.containsKey("parameter")){
                placementid = MPSDKHepler.initMPSDK(context,(String)serverParameters.get("parameter"));
            }
            // A missing placement is reported as an init failure.
            if(TextUtils.isEmpty(placementid)){
                if(_mediationRewardedVideoAdListener !=null){
                    _mediationRewardedVideoAdListener.onInitializationFailed(this,0);
                }

                Log.e(MPSDKHepler.TAG,"placement is null!");
                return;
            }

            // Without a RewardedConfig no VideoAd is made and init fails with code 0, even when
            // the placement is valid.
            if(rewardedConfig!=null) {
                mpVideoAd = new VideoAd(context, placementid);
                VideoConfig config = new VideoConfig();
                config.setmOrientation(rewardedConfig.getmOrientation());
                config.setButtonBgColor(rewardedConfig.getClickButtonColor());
                config.setSilent(rewardedConfig.isSilent());
                mpVideoAd.setConfig(config);
                // The user id comes from the config rather than from the userId argument of
                // initialize.
                mpVideoAd.setUserId(rewardedConfig.getUserid());
                mpVideoAd.setListener(new VideoAdListener() {
                    @Override
                    public void onAdLoaded() {
                        if(_mediationRewardedVideoAdListener !=null){
                            _mediationRewardedVideoAdListener.onAdLoaded(BralaVoAdMobRewardedVideoAdapter.this);
                        }
                    }

                    @Override
                    public void onAdVideoStart() {
                        // One SDK start event yields AdMob's opened and then video-started events,
                        // in that order.
                        if(_mediationRewardedVideoAdListener !=null){
                            _mediationRewardedVideoAdListener.onAdOpened(BralaVoAdMobRewardedVideoAdapter.this);
                            _mediationRewardedVideoAdListener.onVideoStarted(BralaVoAdMobRewardedVideoAdapter.this);
                        }
                    }

                    @Override
                    public void onAdVideoComplete() {
                        if(_mediationRewardedVideoAdListener !=null){
                            // Each completed video grants a fixed reward of 1 of type "mpad".
                            // onAdOpened was already sent when the video started.
                            _mediationRewardedVideoAdListener.onRewarded(BralaVoAdMobRewardedVideoAdapter.this, new RewardItem() {
                                @Override
                                public String getType() {
                                    return "mpad";
                                }

                                @Override
                                public int getAmount() {
                                    return 1;
                                }
                            });
                        }
                    }

                    @Override
                    public void onAdClose(VideoAdResult videoAdResult) {
                        // Clearing the flag here makes any later error count as a load failure
                        // again.
                        videoPlaying = false;
                        if(_mediationRewardedVideoAdListener !=null){
                            _mediationRewardedVideoAdListener.onAdClosed(BralaVoAdMobRewardedVideoAdapter.this);
                        }
                    }

                    @Override
                    public void onAdError(AdError adError) {
                        // An error during playback is no load failure: the screen stays up and
                        // sends onAdClose when the user closes it. Other errors are load failures.
                        if(!videoPlaying && _mediationRewardedVideoAdListener !=null){
                            _mediationRewardedVideoAdListener.onAdFailedToLoad(BralaVoAdMobRewardedVideoAdapter.this,0);
                        }
                    }

                    @Override
                    public void onADS2SCallback(boolean b) {

                    }

                    @Override
                    public void onAdClicked() {
                        if(_mediationRewardedVideoAdListener !=null){
                            _mediationRewardedVideoAdListener.onAdClicked(BralaVoAdMobRewardedVideoAdapter.this);
                        }
                    }

                    @Override
                    public void onVideoPause() {

                    }

                    @Override
                    public void onVideoResume() {

                    }
                });

                // Success is reported as soon as the listener is attached; no ad is fetched until
                // loadAd.
                if(_mediationRewardedVideoAdListener !=null){
                    _mediationRewardedVideoAdListener.onInitializationSucceeded(this);
                }
            }else{
                if(_mediationRewardedVideoAdListener!=null){
                    _mediationRewardedVideoAdListener.onInitializationFailed(this,0);
                }
            }

        }catch (Exception e){
                // Any exception during setup, including a null serverParameters, is reported as an
                // init failure with code 0.
                if(_mediationRewardedVideoAdListener!=null){
                    _mediationRewardedVideoAdListener.onInitializationFailed(this,0);
                }
        }

	}

	@Override
	public void loadAd(
			MediationAdRequest mediationAdRequest, Bundle customEventExtras, Bundle adPlacement) {
        // Calling loadAd before initialize has built the VideoAd fails the load with code 0.
        if(mpVideoAd!=null){
            mpVideoAd.loadAd();
        }else{
            if(_mediationRewardedVideoAdListener!=null){
                _mediationRewardedVideoAdListener.onAdFailedToLoad(this,0);
            }
        }

	}

	@Override
	public void showVideo() {
		if(mpVideoAd!=null){
            // When the ad is not ready, nothing plays and no callback is sent, and videoPlaying
            // stays as it was.
            if(mpVideoAd.isVideoAdReady()){
                videoPlaying = true;
                mpVideoAd.playVideoAd();
            }
        }else{
            // A missing VideoAd is reported as an initialization failure, not as a show or load
            // error.
            if(_mediationRewardedVideoAdListener!=null){
                _mediationRewardedVideoAdListener.onInitializationFailed(this,0);
            }
        }
	}

	@Override
	public boolean isInitialized() {
		// True once initialize has created the VideoAd; a later exception in setup does not reset
		// it.
		return mpVideoAd!=null;
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

}
