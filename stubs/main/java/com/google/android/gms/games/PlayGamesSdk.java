// Stand-in for Play Games services v2's com.google.android.gms.games.PlayGamesSdk (not served here).
// The stand-in needs no set-up, so initialize does nothing.
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
    }
}
