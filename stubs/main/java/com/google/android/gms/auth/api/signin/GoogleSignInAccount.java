// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount
// (not served here): the local player's Google account with the scopes it granted. The signed-in
// account is kept in the app's SharedPreferences ("gms_signin"), so it lasts as long as the app's
// data: a fresh install starts signed out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Scope;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class GoogleSignInAccount {
    private static final String PREFS = "gms_signin";
    private static final String KEY_SCOPES = "granted_scopes";

    private final Set<Scope> grantedScopes;

    GoogleSignInAccount(Collection<Scope> grantedScopes) {
        this.grantedScopes = new HashSet<>(grantedScopes);
    }

    boolean hasScopes(Scope... scopes) {
        for (Scope scope : scopes) {
            if (!grantedScopes.contains(scope)) return false;
        }
        return true;
    }

    static GoogleSignInAccount loadSignedIn(Context context) {
        Set<String> uris = prefs(context).getStringSet(KEY_SCOPES, null);
        if (uris == null) return null;
        Set<Scope> scopes = new HashSet<>();
        for (String uri : uris) scopes.add(new Scope(uri));
        return new GoogleSignInAccount(scopes);
    }

    void storeAsSignedIn(Context context) {
        Set<String> uris = new HashSet<>();
        for (Scope scope : grantedScopes) uris.add(scope.getScopeUri());
        prefs(context).edit().putStringSet(KEY_SCOPES, uris).commit();
    }

    static void clearSignedIn(Context context) {
        prefs(context).edit().remove(KEY_SCOPES).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
