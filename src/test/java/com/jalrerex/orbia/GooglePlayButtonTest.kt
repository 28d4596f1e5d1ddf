/*
 * Drives the title's Google Play button through a session. A first tap while signed out shows a
 * wait popup until the simulated sign-in completes. A second tap opens the Google Play popup,
 * whose two buttons each start a Play Games screen for result.
 */
package com.jalrerex.orbia

import com.google.android.gms.games.LocalPlayGames
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GooglePlayButtonTest {
    @Test
    fun googlePlayButtonSignsInThenOpensAchievementsAndLeaderboards() {
        val h = GameHost()
        h.frames(180)
        h.tapButton("title_gc")
        assertTrue(h.screen(), h.screen().contains("popup: Popup_PleaseWait"))
        h.frames(90)
        h.signIn()
        h.frames(90)
        assertTrue(h.screen(), h.screen().contains("popup: none"))

        h.tapButton("title_gc")
        h.frames(90)
        assertTrue(h.screen(), h.screen().contains("popup: Popup_GooglePlay"))
        h.tapButton("gp_achievements")
        // nextStartedActivityForResult takes the next recorded start, so each assertion checks the
        // screen opened by its own tap.
        assertEquals(LocalPlayGames.ACTION_SHOW_ACHIEVEMENTS, shadowOf(h.activity).nextStartedActivityForResult.intent.action)
        h.tapButton("gp_leaderboards")
        assertEquals(LocalPlayGames.ACTION_SHOW_LEADERBOARDS, shadowOf(h.activity).nextStartedActivityForResult.intent.action)
    }
}
