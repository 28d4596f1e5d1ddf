package Code

import android.opengl.GLSurfaceView
import com.badlogic.gdx.backends.android.AndroidGraphics
import host.GameHost
import host.ShadowSPAudioNativeBridge
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch

/** The audio session follows the app in and out of the foreground. */
@RunWith(RobolectricTestRunner::class)
class MusicSessionTest {

    @Test
    fun theMusicPausesWhileTheAppIsInTheBackground() {
        val host = GameHost()
        host.frames(60)
        assertFalse(ShadowSPAudioNativeBridge.sessionPaused)

        host.controller.pause()
        // libGDX hands the pause to its GL thread: an event queued there after it runs once the pause is done
        val paused = CountDownLatch(1)
        ((host.activity.graphics as AndroidGraphics).view as GLSurfaceView).queueEvent { paused.countDown() }
        paused.await()
        host.frames(2)
        assertTrue(ShadowSPAudioNativeBridge.sessionPaused)

        host.controller.resume()
        host.frames(2)
        assertFalse(ShadowSPAudioNativeBridge.sessionPaused)
    }
}
