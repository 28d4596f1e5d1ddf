// Stand-in for Google Mobile Ads' com.google.android.gms.ads.OnUserEarnedRewardListener (not served
// here): told when the user has watched a rewarded ad through.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem reward);
}
