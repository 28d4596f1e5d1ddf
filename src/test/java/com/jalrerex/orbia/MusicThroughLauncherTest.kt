package com.jalrerex.orbia

import Code.Music
import host.GameHost
import host.ShadowSPAudioNativeBridge
import host.ShadowSPAudioNativeBridge.Stream
import com.jalrerex.orbia.SPAudioNativeBridge.PlayState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Music through the launcher's SPAudioPlayerAndroid: the title and world tracks play, and the options switch them off and on. */
@RunWith(RobolectricTestRunner::class)
class MusicThroughLauncherTest {

    private lateinit var host: GameHost

    /** The three stems (main, bass, drums) of a track, as the native bridge holds them. */
    private fun stems(track: String): List<Stream> = listOf("main", "bass", "drums").map { stem ->
        val res = host.activity.resources
        val fd = res.openRawResourceFd(res.getIdentifier("music_${track}_$stem", "raw", host.activity.packageName))
        ShadowSPAudioNativeBridge.streams.single { it.offset.toLong() == fd.startOffset && it.length.toLong() == fd.length }
    }

    /** All stems play in sync and the main theme is heard (a level mixes bass and drums by its visual set). */
    private fun playingLoud(track: String) = stems(track).all { it.state == PlayState.Play } && stems(track)[0].volume > 0.9f

    @Test
    fun eachTrackPlaysAndTheOptionsSwitchMusicOffAndOn() {
        host = GameHost()
        host.frames(180)
        assertTrue(playingLoud("title"))

        host.tapButton("title_options")
        host.frames(90)
        host.tapButton("options_music")
        host.frames(180)
        assertFalse(Music.isOn)
        assertTrue(stems("title").all { it.volume == 0f })

        host.tapButton("options_music")
        host.frames(180)
        assertTrue(playingLoud("title"))

        // Playing world 0 fades the title out and its own track in
        host.tapButton("options_back")
        host.frames(90)
        host.tapButton("title_play")
        host.frames(540)
        assertTrue(playingLoud("world_0"))
        assertTrue(stems("title").all { it.state == PlayState.Pause })
    }
}
