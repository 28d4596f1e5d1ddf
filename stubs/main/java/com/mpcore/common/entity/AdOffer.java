// Stand-in for the ad SDK's com.mpcore.common.entity.AdOffer (outside code, not in the repo):
// one ad's data as the local ad cache holds it.
package com.mpcore.common.entity;

public class AdOffer {
    private final String campaignId;
    private final String packageName;
    private final String title;
    private final String body;
    private final String cta;
    private final String iconUrl;
    private final double rating;
    private final String videoSize;
    private final int videoDuration;

    /**
     * @param videoSize "WIDTHxHEIGHT" of the video
     * @param videoDuration length of the video in milliseconds
     */
    public AdOffer(String campaignId, String packageName, String title, String body, String cta,
                   String iconUrl, double rating, String videoSize, int videoDuration) {
        this.campaignId = campaignId;
        this.packageName = packageName;
        this.title = title;
        this.body = body;
        this.cta = cta;
        this.iconUrl = iconUrl;
        this.rating = rating;
        this.videoSize = videoSize;
        this.videoDuration = videoDuration;
    }

    public String getCampaignId() { return campaignId; }
    public String getPackageName() { return packageName; }
    public String getTitle() { return title; }
    public String getBody() { return body; }
    public String getCta() { return cta; }
    public String getIconUrl() { return iconUrl; }
    public double getRating() { return rating; }
    public String getVideoSize() { return videoSize; }
    public int getVideoDuration() { return videoDuration; }
}
