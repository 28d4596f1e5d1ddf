package Code

import com.badlogic.gdx.utils.Base64Coder
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Each start counts itself, so on the second start the daily reward shows its intro lines. */
@RunWith(RobolectricTestRunner::class)
class AppOpenedTimesTest {

    private fun key(name: String) = String(Base64Coder.encode(name.toByteArray()))

    @Test
    fun theSecondStartShowsTheDailyRewardIntro() {
        // The first start was counted and saved; the next day's reward is due
        RuntimeEnvironment.getApplication().getSharedPreferences("com.jalrerex.orbia", 0).edit()
            .putInt(key("Vars.appOpenedTimes"), 1)
            .putInt(key("DailyRewardsController.last_run_day"), DailyRewardsController.currD() - 1)
            .commit()
        val host = GameHost()
        host.frames(60)
        host.tapButton("title_play")
        host.frames(60)
        host.back()
        host.frames(60)
        host.tapButton("game_exit_yes")
        host.frames(120)

        assertEquals("popup: Popup_DailyReward", host.screen().lines()[1])
        assertTrue(host.screen(), host.labels().contains("Come back every day"))
    }
}
