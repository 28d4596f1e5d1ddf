package Code

import RenneNor.SKNode
import RenneNor.gameAnimF

import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.MathUtils

/**
 * A container that tweens between a shown and a hidden transform (position, rotation, scale and
 * alpha). show() starts from the "t" transform when the node is fully hidden; update() runs the
 * tween, once per frame, after the show or hide delay.
 */
class TweenNode : SKNode() {

    private class Transform(var x: Float = 0f, var y: Float = 0f, var deg: Float = 0f, var s: Float = 1f, var a: Float = 1f) {
        fun set(t: Transform): Transform {
            x = t.x; y = t.y; deg = t.deg; s = t.s; a = t.a
            return this
        }
    }

    private val shownT = Transform()
    private val hiddenT = Transform()
    private val startT = Transform()
    private val fromT = Transform()

    private var showTime = DEFAULT_TIME
    private var hideTime = DEFAULT_TIME
    private var showDelay = 0f
    private var hideDelay = 0f
    private var slowHide = false

    private var delay = 0f
    private var progress = 1f

    var shown = false
        private set
    var tweenDone = true
        private set

    /**
     * Shown transform: xPos, yPos, deg (degrees), s (scale, 1 when null), alpha (1 when null).
     * Hidden transform: hXPos, hPos (or default_y), hDeg, hS (or default_s), hAlpha (or
     * hideAlpha); each left null takes the shown value. Start of a show: tXPos, tPos, tDeg, tS,
     * tAlpha; each left null takes the hidden value. showTime and hideTime are in seconds
     * (1/3 when null); dShow and dHide delay the tweens by frames. The node snaps to the hidden
     * transform.
     */
    fun setTransforms(
        xPos: Float = 0f, yPos: Float = 0f, deg: Float = 0f, hDeg: Float = 0f, hXPos: Float? = null,
        tXPos: Float? = null, hPos: Float? = null, tPos: Float? = null, tDeg: Int? = null,
        alpha: Float? = null, hAlpha: Float? = null, tAlpha: Float? = null,
        s: Float? = null, hS: Float? = null, tS: Float? = null, showTime: Float? = null,
        dShow: Int = 0, dHide: Int = 0,
        hideTime: Float? = null, hideAlpha: Float? = null, default_s: Float? = null, default_y: Float? = null
    ) {
        shownT.x = xPos
        shownT.y = yPos
        shownT.deg = deg
        shownT.s = s ?: 1f
        shownT.a = alpha ?: 1f

        hiddenT.x = hXPos ?: shownT.x
        hiddenT.y = hPos ?: default_y ?: shownT.y
        hiddenT.deg = hDeg
        hiddenT.s = hS ?: default_s ?: shownT.s
        hiddenT.a = hAlpha ?: hideAlpha ?: shownT.a

        startT.x = tXPos ?: hiddenT.x
        startT.y = tPos ?: hiddenT.y
        startT.deg = tDeg?.toFloat() ?: hiddenT.deg
        startT.s = tS ?: hiddenT.s
        startT.a = tAlpha ?: hiddenT.a

        this.showTime = showTime ?: DEFAULT_TIME
        this.hideTime = hideTime ?: DEFAULT_TIME
        showDelay = dShow.toFloat()
        hideDelay = dHide.toFloat()

        shown = false
        apply(hiddenT)
        fromT.set(hiddenT)
        progress = 1f
        delay = 0f
        tweenDone = true
    }

    /**
     * With true, hiding takes twice the hide time.
     */
    fun setSlowHide(slowHide: Boolean) {
        this.slowHide = slowHide
    }

    fun show() {
        // A fully hidden node starts from the "t" transform, one caught mid-hide from where it is.
        if (!shown && tweenDone) {
            apply(startT)
            fromT.set(startT)
        } else {
            current(fromT)
        }
        shown = true
        tweenDone = false
        progress = 0f
        delay = showDelay
    }

    fun hide() {
        current(fromT)
        shown = false
        tweenDone = false
        progress = 0f
        delay = hideDelay
    }

    fun update() {
        if (tweenDone) return
        if (delay > 0f) {
            delay -= gameAnimF
            return
        }
        val seconds = if (shown) showTime else if (slowHide) hideTime * 2f else hideTime
        progress = if (seconds <= 0f) 1f else minOf(1f, progress + gameAnimF / (seconds * Consts.DEFAULT_GAME_FPS))
        val to = if (shown) shownT else hiddenT
        val k = Interpolation.pow2Out.apply(progress)
        position.x = fromT.x + (to.x - fromT.x) * k
        position.y = fromT.y + (to.y - fromT.y) * k
        zRotation = (fromT.deg + (to.deg - fromT.deg) * k) * MathUtils.degreesToRadians
        setScale(fromT.s + (to.s - fromT.s) * k)
        alpha = fromT.a + (to.a - fromT.a) * k
        if (progress >= 1f) tweenDone = true
    }

    private fun apply(t: Transform) {
        position.x = t.x
        position.y = t.y
        zRotation = t.deg * MathUtils.degreesToRadians
        setScale(t.s)
        alpha = t.a
    }

    private fun current(t: Transform) {
        t.x = position.x
        t.y = position.y
        t.deg = zRotation * MathUtils.radiansToDegrees
        t.s = scaleX
        t.a = alpha
    }

    companion object {
        private const val DEFAULT_TIME = 0.33333f
    }
}
