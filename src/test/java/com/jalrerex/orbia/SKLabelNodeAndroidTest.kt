package com.jalrerex.orbia

import RenneNor.SKScene
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Rect
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Labels draw the text they report: Android's text rendering (native graphics here) fills each label's texture. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class SKLabelNodeAndroidTest {

    private fun field(name: String) = SKLabelNodeAndroid::class.java.getDeclaredField(name).apply { isAccessible = true }

    private fun label(actor: Actor, text: String): SKLabelNodeAndroid? {
        if (actor is SKLabelNodeAndroid && actor.text == text) return actor
        if (actor is Group) for (c in actor.children) label(c, text)?.let { return it }
        return null
    }

    /** Width of the ink drawn into the label's texture, over the region it draws. */
    private fun inkWidth(label: SKLabelNodeAndroid): Int {
        val region = field("textureRegion").get(label) as TextureRegion
        assertNotNull("label '${label.text}' has nothing to draw", region.texture)
        val tb = field("textureAndBitmap").get(label) as TextureAndBitmap
        val bitmap: Bitmap = tb.bitmap!!
        val columns = (0 until region.regionWidth).filter { x -> (0 until region.regionHeight).any { y -> bitmap.getPixel(x, y) ushr 24 != 0 } }
        return if (columns.isEmpty()) 0 else columns.last() - columns.first() + 1
    }

    /** Width of the text's ink as the label's own paint measures it. */
    private fun textWidth(label: SKLabelNodeAndroid): Int {
        val r = Rect()
        (field("textPaint").get(label) as Paint).getTextBounds(label.text, 0, label.text.length, r)
        return r.width()
    }

    @Test
    fun aLabelDrawsTheTextItShowsAndRedrawsWhenItChanges() {
        val host = GameHost()
        host.frames(60)
        val play = label(SKScene.instance, "Play")!!
        assertEquals(textWidth(play).toFloat(), inkWidth(play).toFloat(), 2f)

        // Another language gives the same label other text, drawn anew
        host.tapButton("title_lang")
        host.frames(10)
        assertNotEquals("Play", play.text)
        assertEquals(textWidth(play).toFloat(), inkWidth(play).toFloat(), 2f)
    }
}
