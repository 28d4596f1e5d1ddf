package Code

import RenneNor.SKScene

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.PixmapIO
import com.badlogic.gdx.graphics.glutils.FrameBuffer
import com.badlogic.gdx.utils.BufferUtils
import com.badlogic.gdx.utils.ScreenUtils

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

        /**
         * Writes the screenshot to a PNG file, the right way up and opaque as the screen shows it.
         */
        fun save(file: FileHandle) {
            val b = getBuffer()
            b.bind()
            val pixels = ScreenUtils.getFrameBufferPixels(0, 0, b.width, b.height, true)
            FrameBuffer.unbind()
            for (i in 3 until pixels.size step 4) pixels[i] = -1
            val pixmap = Pixmap(b.width, b.height, Pixmap.Format.RGBA8888)
            BufferUtils.copy(pixels, 0, pixmap.pixels, pixels.size)
            PixmapIO.writePNG(file, pixmap)
            pixmap.dispose()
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
