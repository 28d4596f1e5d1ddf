// Stand-in for the ad SDK's com.bralavo.componentad.banner.api.BannerConfig (outside code, not in
// the repo): the banner's switches and its color and background resource ids.
package com.bralavo.componentad.banner.api;

public class BannerConfig {
    private int adChoiceSwitch;
    private int closeButtonSwitch;
    private int appNameColor;
    private int appDescColor;
    private int buttonBgColor;
    private int buttonTextColor;
    private int mainBackgroundRes;

    public int getAdChoiceSwitch() { return adChoiceSwitch; }
    public void setAdChoiceSwitch(int v) { adChoiceSwitch = v; }
    public int getCloseButtonSwitch() { return closeButtonSwitch; }
    public void setCloseButtonSwitch(int v) { closeButtonSwitch = v; }
    public int getAppNameColor() { return appNameColor; }
    public void setAppNameColor(int v) { appNameColor = v; }
    public int getAppDescColor() { return appDescColor; }
    public void setAppDescColor(int v) { appDescColor = v; }
    public int getButtonBgColor() { return buttonBgColor; }
    public void setButtonBgColor(int v) { buttonBgColor = v; }
    public int getButtonTextColor() { return buttonTextColor; }
    public void setButtonTextColor(int v) { buttonTextColor = v; }
    public int getMainBackgroundRes() { return mainBackgroundRes; }
    public void setMainBackgroundRes(int v) { mainBackgroundRes = v; }
}
