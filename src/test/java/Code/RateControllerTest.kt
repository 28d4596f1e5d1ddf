package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rate popup through the launcher, on a fresh install, with level 1 among the rate levels and level 0 one tile long. */
@RunWith(RobolectricTestRunner::class)
class RateControllerTest {

    private fun popup(host: GameHost) = host.screen().lines()[1].removePrefix("popup: ")

    /** Taps through the level like a player, restarting after each fail, until the level is reached. */
    private fun playUntilLevel(host: GameHost, level: Int) {
        repeat(400) {
            if (Vars.getProgress().level >= level) return
            when {
                Index.gui.atPopup() -> host.back()
                Index.gui.fail.shown -> host.tapButton("fail_restart")
                else -> host.tap(360f, 900f)
            }
            host.frames(90)
        }
        throw AssertionError("level $level not reached:\n" + host.screen())
    }

    private fun exitLevel(host: GameHost) {
        host.frames(180)
        host.back()
        host.frames(180)
        host.tapButton("game_exit_yes")
        host.frames(360)
    }

    @Test
    fun reachingARateLevelShowsTheRatePopupOnTheNextFailScreenOnly() {
        val host = GameHost()
        host.frames(180)
        Consts.RATE_LEVELS = setOf(1)
        Consts.LEVEL_FIX_LENGTH[0] = mutableMapOf(0 to 1) // level 0 is one dash long
        host.tapButton("title_play")
        host.frames(180)

        playUntilLevel(host, 1)
        exitLevel(host)
        assertEquals("Popup_Rate", popup(host))

        host.back()
        host.frames(90)
        host.tapButton("fail_restart")
        exitLevel(host)
        assertNotEquals("Popup_Rate", popup(host))
    }
}
