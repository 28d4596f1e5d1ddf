/*
 * Makes the achievements screen return RESULT_RECONNECT_REQUIRED and checks that the app starts a
 * new sign-in. Once that sign-in returns OK, the app must open the achievements screen again.
 */
package com.jalrerex.orbia

import Code.signInFromTitle
import android.app.Activity
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.games.GamesActivityResultCodes
import com.google.android.gms.games.LocalPlayGames
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayGamesReconnectTest {
    /** The achievements screen closing with "reconnect required" signs the player in again and reopens it. */
    @Test
    fun achievementsScreenAskingToReconnectSignsInAgainAndReopens() {
        val h = GameHost()
        h.signInFromTitle()
        h.tapButton("title_gc")
        h.frames(90)
        h.tapButton("gp_achievements")
        val screen = shadowOf(h.activity).nextStartedActivityForResult
        // With null data, only the result code tells the app to reconnect.
        shadowOf(h.activity).receiveResult(screen.intent, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null)
        h.frames(90)

        val again = shadowOf(h.activity).nextStartedActivityForResult
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, again.intent.action)
        // Returns RESULT_OK with the sign-in intent echoed as its data, which completes the second
        // sign-in.
        shadowOf(h.activity).receiveResult(again.intent, Activity.RESULT_OK, again.intent)
        h.frames(90)
        // The reopened achievements screen is the next activity started after the sign-in result.
        assertEquals(LocalPlayGames.ACTION_SHOW_ACHIEVEMENTS, shadowOf(h.activity).nextStartedActivityForResult.intent.action)
    }
}
