// Stand-in for Google Mobile Ads' com.google.android.gms.ads.mediation.MediationAdRequest (not
// served here). The adapters pass it along and read nothing from it.
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
