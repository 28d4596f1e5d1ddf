// Stand-in for Google Mobile Ads' old com.google.android.gms.ads.reward.mediation
// .MediationRewardedVideoAdAdapter (not served here), as the rewarded-video adapter implements it.
package com.google.android.gms.ads.reward.mediation;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdRequest;

public interface MediationRewardedVideoAdAdapter {
    void initialize(Context context, MediationAdRequest adRequest, String userId,
                    MediationRewardedVideoAdListener listener, Bundle serverParameters,
                    Bundle networkExtras);

    void loadAd(MediationAdRequest adRequest, Bundle serverParameters, Bundle networkExtras);

    void showVideo();

    boolean isInitialized();

    void onDestroy();

    void onPause();

    void onResume();
}
