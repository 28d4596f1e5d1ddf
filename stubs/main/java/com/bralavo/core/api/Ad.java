// Stand-in for the ad SDK's com.bralavo.core.api.Ad (outside code, not in the repo): a loaded
// native ad as the banner shows it.
package com.bralavo.core.api;

import com.mpcore.common.entity.AdOffer;

public class Ad {
    private final AdOffer offer;

    public Ad(AdOffer offer) {
        this.offer = offer;
    }

    public AdOffer getOffer() { return offer; }
    public String getIconUrl() { return offer.getIconUrl(); }
    public String getCta() { return offer.getCta(); }
    public String getTitle() { return offer.getTitle(); }
    public String getBody() { return offer.getBody(); }
    public double getRating() { return offer.getRating(); }
}
