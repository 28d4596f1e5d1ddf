package Code

import host.GameHost
import host.ShadowSPAudioNativeBridge
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The audio session follows the app in and out of the foreground. */
@RunWith(RobolectricTestRunner::class)
class MusicSessionTest {

    @Test
    fun theMusicPausesWhileTheAppIsInTheBackground() {
        val host = GameHost()
        host.frames(60)
        assertFalse(ShadowSPAudioNativeBridge.sessionPaused)

        host.controller.pause()
        host.frames(2)
        // libGDX hands the pause to its GL thread, which may finish it a moment later
        repeat(100) { if (!ShadowSPAudioNativeBridge.sessionPaused) Thread.sleep(20) }
        assertTrue(ShadowSPAudioNativeBridge.sessionPaused)

        host.controller.resume()
        host.frames(2)
        assertFalse(ShadowSPAudioNativeBridge.sessionPaused)
    }
}
