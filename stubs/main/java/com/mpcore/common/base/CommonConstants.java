// Stand-in for the ad SDK's com.mpcore.common.base.CommonConstants (outside code, not in the repo).
package com.mpcore.common.base;

public class CommonConstants {
    /** A config switch that is off; on is 1 (BannerAdView's default config sets 0 and 1). */
    public static final int SWITCH_OFF = 0;
}
