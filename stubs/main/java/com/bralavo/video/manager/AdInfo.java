// Stand-in for the ad SDK's com.bralavo.video.manager.AdInfo (outside code, not in the repo): the
// video ad being shown, with the app's config and listener.
package com.bralavo.video.manager;

import com.bralavo.video.api.VideoAdListener;
import com.bralavo.video.api.VideoConfig;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdInfo {
    private final String placementId;
    private final String campaignId;
    private final String s2sParam;
    private final VideoConfig videoConfig;
    private final VideoAdListener adListener;
    private final Set<String> failedPackages = new LinkedHashSet<>();
    private String packageName;

    /** @param s2sParam what a server-to-server reward check sends: the app's user id */
    public AdInfo(String placementId, String campaignId, String s2sParam, VideoConfig videoConfig,
                  VideoAdListener adListener) {
        this.placementId = placementId;
        this.campaignId = campaignId;
        this.s2sParam = s2sParam;
        this.videoConfig = videoConfig;
        this.adListener = adListener;
    }

    public String getPlacementId() { return placementId; }
    public String getUnitId() { return placementId; }
    public String getCampaignId() { return campaignId; }
    public String getS2SParam() { return s2sParam; }
    public VideoConfig getVideoConfig() { return videoConfig; }
    public VideoAdListener getAdListener() { return adListener; }

    /** The package of the ad whose play failed. */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void markFailed(String packageName) {
        failedPackages.add(packageName);
    }
}
