// Stand-in for the ad SDK's com.mpcore.common.entity.CampaignUnit (outside code, not in the repo):
// the same ad data as AdOffer under the name VideoADActivity uses.
package com.mpcore.common.entity;

public class CampaignUnit extends AdOffer {
    public CampaignUnit(String campaignId, String packageName, String title, String body, String cta,
                        String iconUrl, double rating, String videoSize, int videoDuration) {
        super(campaignId, packageName, title, body, cta, iconUrl, rating, videoSize, videoDuration);
    }

    /** The video's "WIDTHxHEIGHT". */
    public String getSize() {
        return getVideoSize();
    }
}
