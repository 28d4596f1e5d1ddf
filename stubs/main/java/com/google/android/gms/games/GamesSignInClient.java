// Stand-in for Play Games services v2's com.google.android.gms.games.GamesSignInClient (not served
// here). It shares the stand-in GoogleSignIn's state of this install: signed in when that has an
// account; signIn() signs the local player in at once (there is no sign-in screen).
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GamesSignInClient {
    private final Activity activity;

    GamesSignInClient(Activity activity) {
        this.activity = activity;
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(GoogleSignIn.getLastSignedInAccount(activity) != null));
    }

    public Task<AuthenticationResult> signIn() {
        boolean ok = Auth.GoogleSignInApi.getSignInResultFromIntent(
                GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).getSignInIntent()).isSuccess();
        return Tasks.forResult(new AuthenticationResult(ok));
    }
}
