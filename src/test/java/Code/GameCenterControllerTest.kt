package Code

import com.badlogic.gdx.utils.Base64Coder
import com.esotericsoftware.kryo.Kryo
import com.esotericsoftware.kryo.io.Output
import com.google.android.gms.games.LocalPlayGames
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Achievements through the launcher: a player signed in to Play Games, with 19 fails counted. */
@RunWith(RobolectricTestRunner::class)
class GameCenterControllerTest {

    private val fails20 = "CgkI4NrtpfYLEAIQFw" // ach_fail_times_20
    private val fails50 = "CgkI4NrtpfYLEAIQGA" // ach_fail_times_50

    private fun key(name: String) = String(Base64Coder.encode(name.toByteArray()))

    /** ach_data as Saves writes it: the map through Kryo, in Base64. */
    private fun saved(map: HashMap<String, Int>): String {
        val out = Output(1024, -1)
        Kryo().apply { register(HashMap::class.java) }.writeObject(out, map)
        return String(Base64Coder.encode(out.buffer, out.position()))
    }

    @Test
    fun theTwentiethFailUnlocksItsAchievementAndAnExitIsNoFail() {
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("gms_signin", 0).edit().putStringSet("granted_scopes", setOf("games", "drive.appfolder")).commit()
        app.getSharedPreferences("com.jalrerex.orbia", 0).edit()
            .putString(key("GameCenterController.ach_data"), saved(hashMapOf("fails" to 19))).commit()
        val host = GameHost()
        host.frames(60)
        host.tapButton("title_play")
        host.frames(60)

        host.back()
        host.frames(60)
        host.tapButton("game_exit_yes")
        host.frames(120)
        assertFalse(LocalPlayGames.unlockedAchievements.contains(fails20))

        host.tapButton("fail_restart")
        host.frames(60)
        repeat(400) {
            if (Index.gui.fail.shown) return@repeat
            if (Index.gui.atPopup()) host.back() else host.tap(360f, 900f)
            host.frames(30)
        }
        assertTrue(LocalPlayGames.unlockedAchievements.contains(fails20))
        assertFalse(LocalPlayGames.unlockedAchievements.contains(fails50))
        assertEquals(20, GameCenterController.ach_data["fails"])
    }
}
