// Stand-in for Play Games services' com.google.android.gms.games.Player (not served here): the local
// player, who has no profile picture.
package com.google.android.gms.games;

import android.net.Uri;

public final class Player {
    Player() {
    }

    /** Always null: the local player has no picture. */
    public Uri getIconImageUri() {
        return null;
    }
}
