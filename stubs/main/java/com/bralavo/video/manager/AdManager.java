// Stand-in for the ad SDK's com.bralavo.video.manager.AdManager (outside code, not in the repo):
// holds the video ad that VideoAd.playVideoAd() hands to the video screens, and drops a failed ad
// from the local ad cache.
package com.bralavo.video.manager;

import android.content.Context;

import com.mpcore.common.cache.AdCacheManager;
import com.mpcore.common.entity.AdOffer;
import com.mpcore.common.entity.CampaignUnit;
import com.mpcore.common.utils.Logger;

public class AdManager {
    /** The cache type of video ads, as the video screens read it. */
    public static final int VIDEO_RESOURCE_TYPE = 94;

    private static final AdManager INSTANCE = new AdManager();
    private AdInfo adInfo;
    private CampaignUnit campaign;

    public static AdManager getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void setAd(AdInfo adInfo, CampaignUnit campaign) {
        this.adInfo = adInfo;
        this.campaign = campaign;
    }

    public synchronized AdInfo getAdInfo() { return adInfo; }
    public synchronized CampaignUnit getCampaign() { return campaign; }
    public synchronized AdOffer getAdOffer() { return campaign; }

    public void clearCache(CampaignUnit campaign, String unitId) {
        AdCacheManager.getInstance(null).removeResource(unitId, VIDEO_RESOURCE_TYPE);
    }

    public void reportFailure(AdOffer offer, String placementId) {
        Logger.log("AdManager", "play failed: " + placementId + " " + offer.getCampaignId());
        AdCacheManager.getInstance(null).removeResource(placementId, VIDEO_RESOURCE_TYPE);
    }
}
