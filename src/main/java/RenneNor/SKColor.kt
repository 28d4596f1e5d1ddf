package RenneNor

import com.badlogic.gdx.graphics.Color

abstract class SKColor {
    companion object {
        /**
         * An opaque color from 0xRRGGBB, e.g. 0xFFFFFF gives white with alpha 1.
         */
        fun regColor(color_rgb: Int): Color {
            val color = Color()
            Color.rgb888ToColor(color, color_rgb)
            color.a = 1f
            return color
        }
    }
}
