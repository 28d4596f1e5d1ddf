package Code

import com.badlogic.gdx.utils.Base64Coder
import com.esotericsoftware.kryo.Kryo
import com.esotericsoftware.kryo.io.Output
import com.jalrerex.orbia.SPAudioNativeBridge.PlayState
import host.GameHost
import host.ShadowSPAudioNativeBridge
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The music of a level through the launcher: a returning player who plays world 1. */
@RunWith(RobolectricTestRunner::class)
class MusicWorldTrackTest {

    private fun key(name: String) = String(Base64Coder.encode(name.toByteArray()))

    /** A map as Saves writes it: through Kryo, in Base64. */
    private fun saved(map: LinkedHashMap<Int, Int>): String {
        val out = Output(1024, -1)
        Kryo().apply { register(LinkedHashMap::class.java) }.writeObject(out, map)
        return String(Base64Coder.encode(out.buffer, out.position()))
    }

    /** Which track's stems the mixer plays, by where their files lie in the package. */
    private fun playing(host: GameHost): List<String> {
        val res = host.activity.resources
        return listOf("title", "world_0", "world_1", "world_1000").filter { track ->
            val id = res.getIdentifier("music_${track}_main", "raw", host.activity.packageName)
            val offset = res.openRawResourceFd(id).use { it.startOffset.toInt() }
            ShadowSPAudioNativeBridge.streams.any { it.offset == offset && it.state == PlayState.Play }
        }
    }

    @Test
    fun aLevelOfWorld1PlaysTheTrackOfWorld1() {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.jalrerex.orbia", 0).edit()
            .putInt(key("Vars.world"), 1)
            .putString(key("Vars.level"), saved(linkedMapOf(0 to 100, 1 to 0)))
            .putString(key("Vars.levelTile"), saved(linkedMapOf(0 to 0, 1 to 0)))
            .putInt(key("DailyRewardsController.last_run_day"), DailyRewardsController.currD())
            .commit()
        val host = GameHost()
        host.frames(60)
        host.back() // the what's-new popup over the map
        host.frames(60)
        assertEquals(listOf("title"), playing(host))

        // a tap on world 1's Play button does not reach it here (reported), so its action runs as a tap's would
        ButtonsController.doAction("map_play", host.find("map_play"))
        host.frames(300)
        assertEquals(1, Vars.world)
        assertEquals(listOf("world_1"), playing(host))
    }
}
