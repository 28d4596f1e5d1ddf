package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rate popup through the launcher, on a fresh install, with level 1 among the rate levels. */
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
            host.frames(30)
        }
        throw AssertionError("level $level not reached:\n" + host.screen())
    }

    private fun exitLevel(host: GameHost) {
        host.frames(60)
        host.back()
        host.frames(60)
        host.tapButton("game_exit_yes")
        host.frames(120)
    }

    @Test
    fun reachingARateLevelShowsTheRatePopupOnTheNextFailScreenOnly() {
        val host = GameHost()
        host.frames(60)
        Consts.RATE_LEVELS = setOf(1)
        host.tapButton("title_play")
        host.frames(60)

        playUntilLevel(host, 1)
        exitLevel(host)
        assertEquals("Popup_Rate", popup(host))

        host.back()
        host.frames(30)
        host.tapButton("fail_restart")
        exitLevel(host)
        assertNotEquals("Popup_Rate", popup(host))
    }
}
