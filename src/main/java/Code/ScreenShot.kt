package Code

import RenneNor.SKScene

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.glutils.FrameBuffer

/**
 * One screenshot of the scene, drawn into an off-screen buffer of the screen's size.
 */
abstract class ScreenShot {
    companion object {
        private var buffer: FrameBuffer? = null
        private var ready = false

        /**
         * A screenshot is held (and waits to be shared).
         */
        fun isReady(): Boolean = ready

        /**
         * Makes the buffer ahead, so the first screenshot does not stall a frame for it.
         */
        fun prepare() {
            getBuffer()
        }

        fun make() {
            SKScene.instance.drawToRenderBuffer(getBuffer())
            ready = true
        }

        fun clear() {
            ready = false
        }

        private fun getBuffer(): FrameBuffer {
            val w = Gdx.graphics.backBufferWidth
            val h = Gdx.graphics.backBufferHeight
            val b = buffer
            if (b != null && b.width == w && b.height == h) return b
            b?.dispose()
            return FrameBuffer(Pixmap.Format.RGBA8888, w, h, false).also { buffer = it }
        }
    }
}
