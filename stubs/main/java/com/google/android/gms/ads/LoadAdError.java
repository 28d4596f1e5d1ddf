// Stand-in for Google Mobile Ads' com.google.android.gms.ads.LoadAdError (not served here): why an
// ad failed to load. The stand-in loads never fail, so none is made here.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
