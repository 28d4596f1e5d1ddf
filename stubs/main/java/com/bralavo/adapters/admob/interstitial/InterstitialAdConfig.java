// Stand-in for the ad SDK adapter's com.bralavo.adapters.admob.interstitial.InterstitialAdConfig
// (outside code, missing from the repo): the look an app asks for, passed to the adapter in the
// custom-event extras. Colors and the background are resource ids; 0 keeps the default.
package com.bralavo.adapters.admob.interstitial;

import java.io.Serializable;

public class InterstitialAdConfig implements Serializable {
    private final int adChoiceSwitch;
    private final int appNameColor;
    private final int appDescColor;
    private final int buttonBgColor;
    private final int buttonTextColor;
    private final int mainBgRes;

    public InterstitialAdConfig(int adChoiceSwitch, int appNameColor, int appDescColor,
                                int buttonBgColor, int buttonTextColor, int mainBgRes) {
        this.adChoiceSwitch = adChoiceSwitch;
        this.appNameColor = appNameColor;
        this.appDescColor = appDescColor;
        this.buttonBgColor = buttonBgColor;
        this.buttonTextColor = buttonTextColor;
        this.mainBgRes = mainBgRes;
    }

    public int getAdChoiceSwitch() { return adChoiceSwitch; }
    public int getAppNameColor() { return appNameColor; }
    public int getAppDescColor() { return appDescColor; }
    public int getButtonBgColor() { return buttonBgColor; }
    public int getButtonTextColor() { return buttonTextColor; }
    public int getMainBgRes() { return mainBgRes; }
}
