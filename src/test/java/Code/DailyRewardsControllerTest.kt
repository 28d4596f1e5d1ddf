package Code

import com.badlogic.gdx.utils.Base64Coder
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The daily reward through the launcher: the player got day 3 of the streak yesterday. */
@RunWith(RobolectricTestRunner::class)
class DailyRewardsControllerTest {

    private fun key(name: String) = String(Base64Coder.encode(name.toByteArray()))

    private fun popup(host: GameHost) = host.screen().lines()[1].removePrefix("popup: ")

    /** Leaves the level through the exit popup, which brings the fail screen. */
    private fun exitLevel(host: GameHost) {
        host.back()
        host.frames(60)
        host.tapButton("game_exit_yes")
        host.frames(120)
    }

    @Test
    fun theNextDayOfTheStreakIsPaidOnceADay() {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.jalrerex.orbia", 0).edit()
            .putInt(key("DailyRewardsController.last_run_day"), DailyRewardsController.currD() - 1)
            .putInt(key("DailyRewardsController.days_in_sequence"), 3)
            .commit()
        val host = GameHost()
        host.frames(60)
        host.tapButton("title_play")
        host.frames(60)

        exitLevel(host)
        assertEquals("Popup_DailyReward", popup(host))
        assertEquals(4, Popup_DailyReward.day)
        val coins = CoinsController.coins
        host.tapButton("daily_reward_popup_hide")
        host.frames(300)
        // day 4's reward; a coin or two of the level may land with it
        assertTrue(CoinsController.coins - coins in Consts.DAILY_REWARD[4] until Consts.DAILY_REWARD[5])

        host.tapButton("fail_restart")
        host.frames(60)
        exitLevel(host)
        assertNotEquals("Popup_DailyReward", popup(host))
    }
}
