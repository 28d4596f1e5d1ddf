package Code

import RenneNor.SKNode
import RenneNor.gameAnimF

import com.badlogic.gdx.math.MathUtils

import kotlin.math.abs

/**
 * Named limb tweens for one node. addAnim defines an animation as offsets from the node's rest
 * state (the state at attachNode); runAnim plays it for a number of frames, optionally after a
 * delay. Several animations may play at once: each sets only the values it names, and a later
 * one overrides an earlier one on the same value. Once nothing plays the node eases back to rest
 * and the animator pauses, leaving the node alone until the next runAnim.
 */
class Animator {

    private class Anim(val rotZ: Float?, val stretch_y: Float?, val jumps: Float?, val x: Float?, val y: Float?)

    private class Run(val anim: Anim, val time: Float, var left: Float, var delay: Float)

    private var node: SKNode? = null
    private var scale_turns_count_f: Float? = null
    private var anim_time_f = 1f

    private var rest_x = 0f
    private var rest_y = 0f
    private var rest_rot = 0f
    private var rest_scale_y = 1f

    private var moves_x = false
    private var moves_y = false
    private var turns = false
    private var stretches = false
    private var steps = DEFAULT_STEPS

    private val anims = HashMap<String, Anim>()
    private val runs = ArrayList<Run>()

    /**
     * True while nothing plays and the node is at rest.
     */
    var paused = true
        private set

    /**
     * scale_turns_count_f: a stretch animation closes and reopens this many times over its run
     * instead of easing; anim_time_f multiplies every run time and delay (1 when null).
     */
    fun attachNode(node: SKNode, scale_turns_count_f: Float?, anim_time_f: Float?) {
        this.node = node
        this.scale_turns_count_f = scale_turns_count_f
        this.anim_time_f = anim_time_f ?: 1f
        rest_x = node.position.x
        rest_y = node.position.y
        rest_rot = node.zRotation
        rest_scale_y = node.yScale
    }

    /**
     * rotZ: added rotation in radians; stretch_y: factor on the rest y scale; jumps: frames over
     * which values ease toward their targets (a smaller number is faster); x, y: added position.
     * Callers leave p1, p2, p4 and p7 empty; they have no effect. A repeated name replaces the
     * earlier animation.
     */
    fun addAnim(name: String, p1: Float? = null, p2: Float? = null, rotZ: Float? = null, p4: Float? = null,
                stretch_y: Float? = null, jumps: Float? = null, p7: Float? = null, x: Float? = null, y: Float? = null) {
        anims[name] = Anim(rotZ, stretch_y, jumps, x, y)
        if (x != null) moves_x = true
        if (y != null) moves_y = true
        if (rotZ != null) turns = true
        if (stretch_y != null) stretches = true
    }

    /**
     * Plays name for duration frames, after delay frames (none when null). Unknown names are
     * ignored.
     */
    fun runAnim(name: String, duration: Float, delay: Float? = null) {
        val anim = anims[name] ?: return
        val time = duration * anim_time_f
        runs.add(Run(anim, time, time, (delay ?: 0f) * anim_time_f))
        paused = false
    }

    fun stopAllAnims() {
        // The node then eases back to rest in update.
        if (runs.isNotEmpty()) {
            runs.clear()
            paused = false
        }
    }

    fun update() {
        val n = node ?: return
        if (paused) return

        var tx = rest_x
        var ty = rest_y
        var trot = rest_rot
        var tstretch = 1f
        var wave = false

        var i = 0
        while (i < runs.size) {
            val run = runs[i]
            if (run.delay > 0f) {
                run.delay -= gameAnimF
                i++
                continue
            }
            val a = run.anim
            if (a.x != null) tx = rest_x + a.x
            if (a.y != null) ty = rest_y + a.y
            if (a.rotZ != null) trot = rest_rot + a.rotZ
            steps = a.jumps ?: DEFAULT_STEPS
            if (a.stretch_y != null) {
                val turns_count = scale_turns_count_f
                if (turns_count != null && run.time > 0f) {
                    // 0 at the start and end of the run, the full stretch in between.
                    val progress = 1f - run.left / run.time
                    tstretch = 1f + (a.stretch_y - 1f) * abs(MathUtils.sin(MathUtils.PI * turns_count * progress))
                    wave = true
                } else {
                    tstretch = a.stretch_y
                }
            }
            run.left -= gameAnimF
            if (run.left <= 0f) runs.removeAt(i) else i++
        }

        val k = minOf(1f, gameAnimF / maxOf(steps, 1f))
        var at_rest = runs.isEmpty()
        if (moves_x) {
            n.position.x = ease(n.position.x, tx, k, POS_EPSILON)
            if (abs(n.position.x - rest_x) > POS_EPSILON) at_rest = false
        }
        if (moves_y) {
            n.position.y = ease(n.position.y, ty, k, POS_EPSILON)
            if (abs(n.position.y - rest_y) > POS_EPSILON) at_rest = false
        }
        if (turns) {
            n.zRotation = ease(n.zRotation, trot, k, EPSILON)
            if (abs(n.zRotation - rest_rot) > EPSILON) at_rest = false
        }
        if (stretches) {
            val target = rest_scale_y * tstretch
            n.yScale = if (wave) target else ease(n.yScale, target, k, EPSILON)
            if (abs(n.yScale - rest_scale_y) > EPSILON) at_rest = false
        }

        if (at_rest) {
            if (moves_x) n.position.x = rest_x
            if (moves_y) n.position.y = rest_y
            if (turns) n.zRotation = rest_rot
            if (stretches) n.yScale = rest_scale_y
            steps = DEFAULT_STEPS
            paused = true
        }
    }

    fun close() {
        runs.clear()
        anims.clear()
        node = null
        paused = true
    }

    private fun ease(value: Float, target: Float, k: Float, epsilon: Float): Float {
        val v = value + (target - value) * k
        return if (abs(target - v) < epsilon) target else v
    }

    companion object {
        private const val DEFAULT_STEPS = 5f
        // Closer than this counts as there: a twentieth of a pixel, a thousandth of a radian or
        // of a scale.
        private const val POS_EPSILON = 0.05f
        private const val EPSILON = 0.001f
    }
}
