// Stand-in for the ad SDK's com.bralavo.video.api.VideoConfig (outside code, not in the repo).
package com.bralavo.video.api;

public class VideoConfig {
    private int mOrientation;
    private int buttonBgColor;
    private boolean silent;

    /** 1 portrait, 2 landscape, anything else as the screen is. */
    public int getmOrientation() { return mOrientation; }
    public void setmOrientation(int orientation) { mOrientation = orientation; }
    /** An ARGB color; 0 keeps the default. */
    public int getButtonBgColor() { return buttonBgColor; }
    public void setButtonBgColor(int color) { buttonBgColor = color; }
    public boolean isSilent() { return silent; }
    public void setSilent(boolean silent) { this.silent = silent; }
}
