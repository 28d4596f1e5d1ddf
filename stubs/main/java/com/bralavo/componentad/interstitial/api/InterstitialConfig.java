// Stand-in for the ad SDK's com.bralavo.componentad.interstitial.api.InterstitialConfig (outside
// code, not in the repo): color and background resource ids; 0 keeps the default look.
package com.bralavo.componentad.interstitial.api;

public class InterstitialConfig {
    int adChoiceSwitch;
    int appNameColor;
    int appDescColor;
    int buttonBgColor;
    int buttonTextColor;
    int mainBackgroundRes;

    public void setAdChoiceSwitch(int v) { adChoiceSwitch = v; }
    public void setAppNameColor(int v) { appNameColor = v; }
    public void setAppDescColor(int v) { appDescColor = v; }
    public void setButtonBgColor(int v) { buttonBgColor = v; }
    public void setButtonTextColor(int v) { buttonTextColor = v; }
    public void setMainBackgroundRes(int v) { mainBackgroundRes = v; }
}
