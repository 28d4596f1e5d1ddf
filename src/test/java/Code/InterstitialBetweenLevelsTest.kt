package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The ads controller shows an interstitial through the AdMob stand-in on the fail screen only once enough levels, fails and play time have passed. */
@RunWith(RobolectricTestRunner::class)
class InterstitialBetweenLevelsTest {
    private val timer = AdsControllerGooglePlay::class.java.getDeclaredField("interstitialTimer").apply { isAccessible = true }

    @Test
    fun interstitialShowsOnFailScreenOnlyAfterMinFailsAndPlayTime() {
        val host = GameHost()
        host.frames(180)
        Vars.level[0] = Consts.ADS_INTERSTITIAL_MIN_LEVEL // a player with three levels done
        host.tapButton("title_play")
        host.frames(180)
        repeat(Consts.ADS_INTERSTITIAL_MIN_FAILS) {
            crash(host)
            assertEquals(Consts.ADS_INTERSTITIAL_INITIAL_INTERVAL, timer.get(adsController))
            host.tapButton("fail_restart")
            host.frames(180)
        }
        host.frames((Consts.ADS_INTERSTITIAL_INITIAL_INTERVAL * 60).toInt() + 60)
        assertTrue((timer.get(adsController) as Float) <= 0f)
        crash(host)
        // Shown and closed: the controller starts the next wait, longer than the first.
        assertTrue((timer.get(adsController) as Float) > Consts.ADS_INTERSTITIAL_INITIAL_INTERVAL)
    }

    private fun crash(host: GameHost) {
        var n = 0
        while (!Index.gui.fail.shown) { check(n++ < 60) { host.screen() }; closePopup(host); host.tap(360f, 640f); host.frames(30) }
        host.frames(540)
        closePopup(host)
    }

    /** Answers whatever popup the game puts up (daily reward, tutorial hints) with its first button. */
    private fun closePopup(host: GameHost) {
        val b = (Index.gui.popup as? SimplePopup)?.buttons?.firstOrNull() ?: return
        val (x, y) = host.at(b).split(" ").map { it.toFloat() }
        host.tap(x, y)
        host.frames(180)
    }
}
