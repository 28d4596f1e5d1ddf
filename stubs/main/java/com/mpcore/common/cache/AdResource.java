// Stand-in for the ad SDK's com.mpcore.common.cache.AdResource (outside code, not in the repo):
// one cached ad: its data, its downloaded video file (if any) and when it expires.
package com.mpcore.common.cache;

import com.mpcore.common.entity.CampaignUnit;

import java.io.File;

public class AdResource {
    private final CampaignUnit unit;
    private final File videoFile;
    private final long expiresAt;

    public AdResource(CampaignUnit unit, File videoFile, long expiresAt) {
        this.unit = unit;
        this.videoFile = videoFile;
        this.expiresAt = expiresAt;
    }

    public CampaignUnit getUnit() {
        return unit;
    }

    /** The video is on disk. */
    public boolean isReady() {
        return videoFile != null && videoFile.isFile();
    }

    /** The ad has not expired. */
    public boolean isValid() {
        return unit != null && System.currentTimeMillis() < expiresAt;
    }
}
