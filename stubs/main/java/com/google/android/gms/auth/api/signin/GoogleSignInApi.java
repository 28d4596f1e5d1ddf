// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInApi (not
// served here): reads the sign-in screen's answer. Data that carries the sign-in intent's scopes
// (the sign-in intent itself, handed back) signs the local player in with them on this install;
// any other data is a sign-in the player cancelled (no message).
package com.google.android.gms.auth.api.signin;

import android.app.ActivityThread;
import android.content.Intent;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public final class GoogleSignInApi {
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        List<String> uris = data == null ? null : data.getStringArrayListExtra(GoogleSignInClient.EXTRA_SCOPES);
        if (uris == null) return new GoogleSignInResult(null, new Status(false, null));
        List<Scope> scopes = new ArrayList<>();
        for (String uri : uris) scopes.add(new Scope(uri));
        GoogleSignInAccount account = new GoogleSignInAccount(scopes);
        account.storeAsSignedIn(ActivityThread.currentApplication());
        return new GoogleSignInResult(account, new Status(true, null));
    }
}
