package Code

import com.badlogic.gdx.graphics.Color

class VisualSetGradientR(val base_color: Color, val height: Float, val width: Float, val alpha: Float, val position: CGPoint) {
    // Visual_W2's names (diameter is the height, centerX the width, offset the position) and
    // Visual_W1000's (Y, X, anchor), passed by name; Visual_W1000's comes in another order only
    // to keep its JVM signature apart from the primary's.
    constructor(color: Color, diameter: Float, centerX: Float, offset: CGPoint, opacity: Float) :
        this(color, diameter, centerX, opacity, offset)
    constructor(anchor: CGPoint, endColor: Color, Y: Float, X: Float, opacity: Float) : this(endColor, Y, X, opacity, anchor)

    /**
     * Position is blended per axis into a new CGPoint. The endpoint returns share the original
     * objects instead.
     */
    fun interpolateTo(end: VisualSetGradientR, f: Float): VisualSetGradientR {
        if (f <= 0f) return this
        if (f >= 1f) return end
        return VisualSetGradientR(
                base_color.cpy().lerp(end.base_color, f),
                (height + (end.height - height) * f),
                (width + (end.width - width) * f),
                (alpha + (end.alpha - alpha) * f),
                CGPoint((position.x + (end.position.x - position.x) * f),
                        (position.y + (end.position.y - position.y) * f)),
        )
    }
}
