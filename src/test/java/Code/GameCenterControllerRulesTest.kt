/*
 * Drives GameCenterController's achievement counting and sending by direct calls, against a
 * Platform subclass of GameCenterBase that records each unlock id and confirms or refuses it.
 * Before each test, setUp installs a Gdx.app whose postRunnable runs the runnable at once, makes
 * this platform the global gameCenter and seeds ach_data with 19 fails, so the next levelFailed
 * reaches 20. The tests then flip signedIn and confirm between calls and read the platform's sent
 * list and ach_data.
 */
package Code

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.lang.reflect.Proxy

/** The counting and sending rules of GameCenterController, by plain calls, against a recording platform. */
class GameCenterControllerRulesTest {

    /** The platform: records unlock requests and answers them as told. */
    private class Platform : GameCenterBase() {
        /**
         * Feeds ready; when false, the first test expects the fail to be counted but nothing sent.
         */
        var signedIn = true
        /**
         * Chooses which callback unlockAchievementAsync calls, synchronously, before it returns.
         */
        var confirm = true
        val sent = mutableListOf<String>()
        override val ready get() = signedIn
        override fun unlockAchievementAsync(id: String, onSuccess: () -> Unit, onFailed: () -> Unit) {
            sent += id
            if (confirm) onSuccess() else onFailed()
        }
    }

    private val platform = Platform()

    @Before
    fun setUp() {
        // the render thread: posted runnables run at once
        Gdx.app = Proxy.newProxyInstance(Application::class.java.classLoader, arrayOf(Application::class.java)) { _, method, args ->
            if (method.name == "postRunnable") (args!![0] as Runnable).run()
            // Only postRunnable is handled; every other Application method answers null.
            null
        } as Application
        gameCenter = platform
        // With 19 stored, the first levelFailed in a test makes it 20, the count behind
        // ach_fail_times_20.
        GameCenterController.ach_data = hashMapOf("fails" to 19)
        Game.on_manal_exit = false
    }

    @Test
    fun anUnlockEarnedWhileSignedOutIsSentAtTheNextRareCheck() {
        platform.signedIn = false
        GameCenterController.levelFailed()
        assertEquals(listOf<String>(), platform.sent)

        platform.signedIn = true
        GameCenterController.rareCheck()
        assertEquals(listOf("ach_fail_times_20"), platform.sent)
        // ach_data holds 1 under the achievement id once the platform has confirmed it.
        assertEquals(1, GameCenterController.ach_data["ach_fail_times_20"])
    }

    @Test
    fun aRefusedUnlockIsAskedAgainAndAConfirmedOneNever() {
        platform.confirm = false
        GameCenterController.levelFailed()
        platform.confirm = true
        GameCenterController.levelFailed()
        GameCenterController.levelFailed()
        // Three fails, two sends: the refused first try is sent again on the next call, the third
        // call sends nothing, and fails still counts 19 + 3 = 22.
        assertEquals(listOf("ach_fail_times_20", "ach_fail_times_20"), platform.sent)
        assertEquals(22, GameCenterController.ach_data["fails"])
    }

    @Test
    fun levelsInARowCountFromTheLastLevelStart() {
        GameCenterController.levelStarted()
        repeat(9) { GameCenterController.levelNewReached() }
        // The second levelStarted resets the streak: 9 then 1 never reach 10 in a row, and only
        // the 1 + 9 after the restart do.
        GameCenterController.levelStarted()
        GameCenterController.levelNewReached()
        assertTrue(platform.sent.none { it.startsWith("ach_complete_levels_inarow_") })
        repeat(9) { GameCenterController.levelNewReached() }
        assertTrue(platform.sent.contains("ach_complete_levels_inarow_10"))
    }
}
