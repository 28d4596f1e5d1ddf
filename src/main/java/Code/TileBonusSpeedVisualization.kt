/*
 * Draws particles drifting along a tile's bridge while the pet speed bonus is active and this tile
 * is reached but the next is not. On the first active update, prepare fills the bridge with evenly
 * spaced particles; then new ones spawn at x 0 every few updates, all move right, pulse by a
 * per-particle sine phase, and one past the bridge end is removed per update. After the bonus the
 * node fades out, and once hidden, update returns early.
 */
package Code

import RenneNor.SKNode
import RenneNor.gameAnimF

import com.badlogic.gdx.math.MathUtils

import kotlin.math.max
import kotlin.math.min

class TileBonusSpeedVisualization : SKNode() {
    fun close() {
        Mate.removeAllNodes(this)
    }

    companion object {
        private val part_size = Consts.SIZED_FLOAT(62f)
        private val part_speed = Consts.SIZED_FLOAT(3f)
        private val particles_drop_frame = 10
        private val part_sin_pos_f = 100 / Consts.SCENE_HEIGHT
        private val part_hide_shift = part_size * 0.2f
    }

    private var counter_update = 0
    private var counter_sin = 0f
    private var counter_drop = 0

    fun dropParticle(x: Float = 0f) {
        counter_drop++
        val particle = TileBonusSpeedVisualizationPart(TexturesController.get("bonus_speed_part"))
        particle.size.height = part_size
        particle.size.width = part_size
        particle.position.x = x
        particle.set_n(counter_drop)
        particle.alpha = 0f
        addActor(particle)
    }

    private var prepared = false

    fun prepare(tile: Tile) {
        // Spacing equals how far a particle moves between drops; e.g. at 3 per frame drops are 30
        // apart, so a bridge end at 100 gives particles at 0, 30, 60 and 90.
        val part_step = part_speed * particles_drop_frame.f
        var newX = 0f
        while (newX < tile.bridgeCB!!.position.x) {
            dropParticle(newX)
            newX += part_step
        }
        children.forEach {
            if (it is SKNode) {
                val particle = it as TileBonusSpeedVisualizationPart
                // Reverses the numbering: those four get n 4, 3, 2 and 1, so the next drop,
                // counter_drop 5, continues the phase sequence after the particle at 0.
                particle.set_n(children.size + 1 - particle.n)
            }
        }
        // Never reset, so the prefill happens once per instance.
        prepared = true
    }

    private var runSpeed = 0f
    private var speedF = 1f

    fun update(tile: Tile) {
        if (BonusesController.time_pet_speed_frames > 0 && tile.nextTile!= null && tile.reached && !tile.nextTile!!.reached) {
            isHidden = false
            alpha = min(1f, alpha + 0.1f * gameAnimF)
            if (!prepared) {
                prepare(tile)
            }
            runSpeed = Consts.SIZED_FLOAT(3f)

            // At gameAnimF 1 a particle drops every 10 updates, and at 2 every 5.
            if (++counter_update % (particles_drop_frame / gameAnimF).toInt() == 0) {
                dropParticle()
            }
        } else if (!isHidden) {
            alpha = max(0f, alpha - 0.1f * gameAnimF)
            if (alpha <= 0f) isHidden = true
        } else return

        val bridgeStart = tile.bridgeCA!!.position.x + part_hide_shift
        val bridgeEnd = tile.bridgeCB!!.position.x - part_hide_shift
        val counter_sin_step = 0.2f * gameAnimF
        counter_sin += counter_sin_step
        val speed_step = part_speed * gameAnimF
        children.forEach {
            val particle = it as TileBonusSpeedVisualizationPart
            val pos = particle.position
            pos.x = pos.x + speed_step
            val newAlpha: Float
            if (pos.x > bridgeStart && pos.x < bridgeEnd) {
                particle.alpha_f = min(1f, particle.alpha_f + 0.1f * gameAnimF)
                // Pulses between 0.1 and 0.7 and is scaled by alpha_f, which ramps up over ten
                // updates at gameAnimF 1.
                newAlpha = 0.1f + (0.6f * max(0f, MathUtils.sin(counter_sin + particle.sin_shift)))
            } else {
                particle.alpha_f = max(0f, particle.alpha_f - 0.1f * gameAnimF)
                // Outside the bridge, the current alpha is multiplied by a falling alpha_f, so it
                // decays on each update.
                newAlpha = particle.alpha
            }
            particle.alpha = newAlpha * particle.alpha_f
        }
        children.forEach {
            val particle = it as TileBonusSpeedVisualizationPart
            if (particle.position.x > bridgeEnd) {
                particle.parent?.removeActor(particle)
                // This return leaves update itself, stopping the iteration over children right
                // after one is removed.
                return // at most one particle is removed per update
            }
        }
    }
}
