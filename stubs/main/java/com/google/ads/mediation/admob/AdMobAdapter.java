// Stand-in for Google Mobile Ads' com.google.ads.mediation.admob.AdMobAdapter (not served here): the
// class that names AdMob's own extras bundle in an AdRequest.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
