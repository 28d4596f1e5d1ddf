// Stand-in for the ad SDK adapter's com.bralavo.adapters.admob.video.RewardedConfig (outside code,
// missing from the repo): what an app passes to the rewarded-video adapter in the network extras.
package com.bralavo.adapters.admob.video;

import java.io.Serializable;

public class RewardedConfig implements Serializable {
    private final int mOrientation;
    private final int clickButtonColor;
    private final boolean silent;
    private final String userid;

    /**
     * @param orientation 1 portrait, 2 landscape, anything else as the screen is
     * @param clickButtonColor ARGB color of the call-to-action button; 0 keeps the default
     * @param userid the app's user id, sent with the server-to-server reward check
     */
    public RewardedConfig(int orientation, int clickButtonColor, boolean silent, String userid) {
        this.mOrientation = orientation;
        this.clickButtonColor = clickButtonColor;
        this.silent = silent;
        this.userid = userid;
    }

    public int getmOrientation() { return mOrientation; }
    public int getClickButtonColor() { return clickButtonColor; }
    public boolean isSilent() { return silent; }
    public String getUserid() { return userid; }
}
