package Code

import com.jalrerex.orbia.AndroidLauncher
import com.jalrerex.orbia.SPAudioNativeBridge.PlayState
import com.jalrerex.orbia.SPAudioPlayerAndroid
import host.ShadowSPAudioNativeBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Music's fades by plain calls, over the Android player and the native mixer's stand-in. */
@RunWith(RobolectricTestRunner::class)
class MusicRulesTest {

    private val streams get() = ShadowSPAudioNativeBridge.streams

    private fun frames(n: Int) = repeat(n) { Music.update() }

    @Before
    fun setUp() {
        // Music's state is static and outlives a test: the player is made once, and the title track plays
        if (Music.player == null) Music.player = SPAudioPlayerAndroid(Robolectric.buildActivity(AndroidLauncher::class.java).get())
        Music.doTask(Music.TrackID.title, 1f)
        frames(120)
    }

    @Test
    fun askedBackForThePlayingTrackWhileItFadesOutItFadesInAgain() {
        val title = streams.toList()
        val loud = title[0].volume
        Music.doTask(Music.TrackID.world_0, 1f)
        frames(20)
        assertTrue(title[0].volume < loud)
        Music.doTask(Music.TrackID.title, 1f)
        frames(120)
        assertEquals(3, streams.size) // the world's track was never opened
        assertTrue(title.all { it.state == PlayState.Play })
        assertEquals(loud, title[0].volume, 0.01f)
    }
}
