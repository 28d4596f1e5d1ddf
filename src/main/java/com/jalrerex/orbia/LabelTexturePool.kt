package com.jalrerex.orbia

/**
 * Keeps up to capacity free label textures for reuse; entries beyond that are disposed.
 */
class LabelTexturePool(private val capacity: Int) {

    private val free = ArrayList<TextureAndBitmap>()

    /**
     * The smallest free entry at least w x h, or a new one of exactly w x h.
     */
    fun get(w: Int, h: Int): TextureAndBitmap {
        var best: TextureAndBitmap? = null
        for (t in free) {
            if (t.width >= w && t.height >= h) {
                if (best == null || t.width * t.height < best.width * best.height) best = t
            }
        }
        if (best != null) {
            free.remove(best)
            return best
        }
        return TextureAndBitmap(w, h)
    }

    fun put(t: TextureAndBitmap) {
        if (free.contains(t)) return
        if (free.size < capacity) {
            free.add(t)
        } else {
            t.dispose()
        }
    }
}
