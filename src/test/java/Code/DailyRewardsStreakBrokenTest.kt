/*
 * Seeds the last reward day two days back with a five-day streak, starts the game under
 * Robolectric through GameHost, and leaves the first level through the exit popup, where the daily
 * reward popup then appears.
 */
package Code

import com.badlogic.gdx.utils.Base64Coder
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The daily reward through the launcher: the player got day 5 of the streak two days ago. */
@RunWith(RobolectricTestRunner::class)
class DailyRewardsStreakBrokenTest {

    /**
     * Saved keys are Base64 forms of the names, so the seed uses the same encoding.
     */
    private fun key(name: String) = String(Base64Coder.encode(name.toByteArray()))

    @Test
    fun aMissedDayStartsTheStreakAgain() {
        // commit writes the values before GameHost starts, so the game reads them at launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.jalrerex.orbia", 0).edit()
            .putInt(key("DailyRewardsController.last_run_day"), DailyRewardsController.currD() - 2)
            .putInt(key("DailyRewardsController.days_in_sequence"), 5)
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
        // Day 1 means the streak started over.
        assertEquals(1, Popup_DailyReward.day)
    }
}
