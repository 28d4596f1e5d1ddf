// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInClient (not
// served here). There is no account chooser: getSignInIntent() is an intent that no activity
// answers by itself; the one who drives the app (a test, the start command) answers it through the
// activity's result with the same intent as data, which stands for picking the local player.
// silentSignIn succeeds when this install is signed in with the asked scopes; signOut signs out.
// Every task is finished before it is handed out.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public final class GoogleSignInClient {
    /** Action of the sign-in intent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.STAND_IN_SIGN_IN";
    static final String EXTRA_SCOPES = "scopes";

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        ArrayList<String> uris = new ArrayList<>();
        for (Scope scope : options.getScopeArray()) uris.add(scope.getScopeUri());
        return new Intent(ACTION_SIGN_IN).putStringArrayListExtra(EXTRA_SCOPES, uris);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (GoogleSignIn.hasPermissions(account, options.getScopeArray())) return Tasks.forResult(account);
        return Tasks.forException(new IllegalStateException("Sign-in required"));
    }

    public Task<Void> signOut() {
        GoogleSignInAccount.clearSignedIn(activity);
        return Tasks.forResult(null);
    }
}
