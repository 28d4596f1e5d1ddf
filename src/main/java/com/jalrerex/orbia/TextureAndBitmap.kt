package com.jalrerex.orbia

import android.graphics.Bitmap

import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture

/**
 * A width x height bitmap that a label draws its text into, and the GL texture the bitmap is
 * uploaded to.
 */
class TextureAndBitmap(val width: Int, val height: Int) {

    var bitmap: Bitmap? = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

    val texture: Texture = Texture(width, height, Pixmap.Format.RGBA8888).apply {
        setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
    }

    fun dispose() {
        texture.dispose()
        bitmap?.recycle()
        bitmap = null
    }
}
