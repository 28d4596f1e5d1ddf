// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (not served here): the
// request handed to a load call; it carries nothing here.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        /** No network is asked here, so an adapter's extras are taken and not sent anywhere. */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, android.os.Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
