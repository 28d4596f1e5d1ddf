package RenneNor

import com.badlogic.gdx.graphics.glutils.FrameBuffer

/**
 * Frame buffers handed back by effect nodes, for reuse by others. One pool is shared by the
 * effect nodes that are given it, and dispose releases what it still holds.
 */
class EffectNodeTexturesPool {
    private val buffers = ArrayList<FrameBuffer>()

    /**
     * Takes out the smallest pooled buffer that is at least w x h, or gives null if none fits.
     */
    fun get(w: Int, h: Int): FrameBuffer? {
        var best: FrameBuffer? = null
        for (fb in buffers) {
            if (fb.width >= w && fb.height >= h && (best == null || fb.width * fb.height < best.width * best.height)) best = fb
        }
        if (best != null) buffers.remove(best)
        return best
    }

    fun put(fb: FrameBuffer) {
        if (!buffers.contains(fb)) buffers.add(fb)
    }

    fun dispose() {
        for (fb in buffers) fb.dispose()
        buffers.clear()
    }
}
