// Stand-in for Google Mobile Ads' com.google.android.gms.ads.rewarded.RewardItem (not served here):
// the reward a rewarded ad pays. Its callers read nothing from it.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
