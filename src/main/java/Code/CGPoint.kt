package Code

import com.badlogic.gdx.math.Vector2

/**
 * A point that is a libGDX Vector2, so it goes wherever scene2d asks for one.
 */
class CGPoint(x: Float, y: Float) : Vector2(x, y) {

    constructor(p: CGPoint) : this(p.x, p.y)

    fun setZeroPoint(): CGPoint {
        setZero()
        return this
    }

    /**
     * Points here turn by radians, counter-clockwise (ExtentionsKt's CGPoint.rotate), while the
     * inherited Vector2.rotate would take degrees and shadow that extension.
     */
    override fun rotate(radians: Float): Vector2 = rotateRad(radians)

    companion object {
        /**
         * A new point on every read: callers keep and change it.
         */
        val zero: CGPoint get() = CGPoint(0f, 0f)

        /**
         * One shared scratch point; each use overwrites it.
         */
        val tmp = CGPoint(0f, 0f)
    }
}
