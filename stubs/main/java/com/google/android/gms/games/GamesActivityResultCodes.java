// Stand-in for Play Games services' com.google.android.gms.games.GamesActivityResultCodes (not
// served here): the result code of a games screen that needs the player to sign in again. No
// stand-in screen returns it.
package com.google.android.gms.games;

import android.app.Activity;

public final class GamesActivityResultCodes {
    private GamesActivityResultCodes() {
    }

    public static final int RESULT_RECONNECT_REQUIRED = Activity.RESULT_FIRST_USER + 1;
}
