package Code

import host.GameHost
import host.ShadowSPAudioNativeBridge
import com.jalrerex.orbia.SPAudioNativeBridge.PlayState
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The music through the launcher and the native mixer's stand-in. */
@RunWith(RobolectricTestRunner::class)
class MusicTest {

    /** The mixer's streams of one track's three stems, found by where the files lie in the package. */
    private fun stems(host: GameHost, track: String): List<ShadowSPAudioNativeBridge.Stream> {
        val res = host.activity.resources
        return listOf("main", "bass", "drums").map { stem ->
            val id = res.getIdentifier("music_${track}_$stem", "raw", host.activity.packageName)
            val offset = res.openRawResourceFd(id).use { it.startOffset.toInt() }
            ShadowSPAudioNativeBridge.streams.single { it.offset == offset }
        }
    }

    @Test
    fun theTitleTrackGivesWayToTheWorldTrackWhenALevelStarts() {
        val host = GameHost()
        host.frames(60)
        assertTrue(stems(host, "title").all { it.state == PlayState.Play && it.volume > 0f })

        host.tapButton("title_play")
        host.frames(300)
        assertTrue(stems(host, "title").all { it.state == PlayState.Pause })
        val world = stems(host, "world_0")
        assertTrue(world.all { it.state == PlayState.Play })
        assertTrue(world[0].volume > 0.5f)
    }
}
