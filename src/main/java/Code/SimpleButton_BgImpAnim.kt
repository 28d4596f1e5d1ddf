package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode
import RenneNor.gameAnimF

import kotlin.math.max
import kotlin.math.min

/**
 * Copies of a button's background that swell out of it and fade. It runs on its own, as a stage
 * actor, while the button is shown and important.
 */
class SimpleButton_BgImpAnim : SKNode() {

    companion object {
        private const val rings_count = 2
        private const val ring_life = 60f
        private const val ring_max_scale = 1.35f
    }

    private var btn: SimpleButton? = null
    private val rings = mutableListOf<SKSpriteNode>()
    private var counter = 0f
    private var power = 0f
    private var textured = false

    fun prepare(size: Float, btn: SimpleButton) {
        this.btn = btn
        for (i in 0 until rings_count) {
            val ring = SKSpriteNode()
            ring.size.width = size
            ring.size.height = size
            ring.alpha = 0f
            // behind the background it is added to
            ring.zPosition = -0.1f
            addActor(ring)
            rings.add(ring)
        }
    }

    override fun act(delta: Float) {
        super.act(delta)
        update()
    }

    private fun update() {
        val b = btn ?: return
        // The rings copy the background they are added to.
        if (!textured) {
            val bg = parent as? SKSpriteNode ?: return
            for (ring in rings) ring.texture = bg.texture
            textured = true
        }
        // Fades in while the button asks for attention, out otherwise.
        val on = b.important && b.shown && !b.locked
        power = if (on) min(1f, power + 0.05f * gameAnimF) else max(0f, power - 0.05f * gameAnimF)
        if (power <= 0f) {
            for (ring in rings) ring.alpha = 0f
            counter = 0f
            return
        }

        counter += gameAnimF
        for (i in rings.indices) {
            // Rings start half a life apart; each one grows from 1 and fades from 0.5.
            val t = ((counter + i * ring_life / rings_count) % ring_life) / ring_life
            rings[i].setScale(1f + (ring_max_scale - 1f) * t)
            rings[i].alpha = 0.5f * (1f - t) * power
        }
    }
}
