package Code

import com.badlogic.gdx.graphics.Color

class VisualSetGradientL(val base_color: Color, val height: Float, val alpha: Float) {
    // Visual_W2's and Visual_W1000's names, always passed by name; the parameter order differs
    // from the primary's only to keep the three JVM signatures apart.
    constructor(height: Float, color: Color, opacity: Float) : this(color, height, opacity)
    constructor(Y: Float, opacity: Float, startColor: Color) : this(startColor, Y, opacity)

    /**
     * The caller's fraction is used directly. For example, height 10 to 20 at f = 0.25 gives 12.5.
     */
    fun interpolateTo(end: VisualSetGradientL, f: Float): VisualSetGradientL {
        if (f <= 0f) return this
        if (f >= 1f) return end
        return VisualSetGradientL(
                base_color.cpy().lerp(end.base_color, f),
                (height + (end.height - height) * f),
                (alpha + (end.alpha - alpha) * f)
        )
    }
}
