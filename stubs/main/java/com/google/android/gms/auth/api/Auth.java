// Stand-in for Google Play services' com.google.android.gms.auth.api.Auth (not served here): the
// entry to the sign-in API that reads the result of the sign-in screen.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth {
    private Auth() {
    }

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
