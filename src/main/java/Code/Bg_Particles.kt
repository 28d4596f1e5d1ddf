/*
 * Drives 100 background particle parts and a white colour sprite from the values of the current
 * Bg.set. setChanged() copies that set's particle speed, alpha, count and colour into shared
 * companion targets. update() eases the speed and this node's alpha toward those targets, derives
 * the particle drift from Bg's object speeds, and updates each part with this node. prepare()
 * fills the list and must run before update() has any parts to move.
 */
package Code

import Code.Bg.Companion.set
import Code.Consts.Companion.SCREEN_CENTER_X
import Code.Consts.Companion.SCREEN_HEIGHT
import Code.Consts.Companion.SCREEN_WIDTH
import Code.Consts.Companion.SIZE_1
import Code.Visual.Companion.tweenSpriteNodeColor

import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.graphics.Color

class Bg_Particles: SKNode() {

    private val particles = mutableListOf<Bg_ParticlesPart>()

    companion object {
        // The targets live in the companion, so every instance shares them, and other code can
        // read the speeds and the count.
        private var set_target_alpha: Float = 0f

        var speed_x: Float = 0f
            private set
        var speed_y: Float = 0f
            private set

        private var set_target_speed: Float = 1f
        var set_target_n: Int = 80
            private set

        var set_speed: Float = 1f
            private set

        val colored_sprite = SKSpriteNode(Color.WHITE, SIZE_1)
    }

    fun prepare() {
        alpha = 0f
        position.x = -SCREEN_CENTER_X

        addActor(colored_sprite)
        colored_sprite.position.x = -SCREEN_WIDTH * 0.5f
        colored_sprite.position.y = -SCREEN_HEIGHT * 0.5f

        for(i in 0..99) {
            val particle = Bg_ParticlesPart()
            particle.prepare(i)
            particles.add(particle)
        }
    }

    fun setChanged(update: Boolean) {
        // Bg.set must be non-null here, or the call throws.
        set_target_speed = set!!.bgpart_speed
        set_target_alpha = set!!.bgpart_alpha
        set_target_n = set!!.bgpart_n

        // With update the colour changes at once. Otherwise any running colour action is
        // stopped before a new tween starts, so the two do not overlap.
        if(update) {
            colored_sprite.color = set!!.bgpart_color
        } else {
            colored_sprite.clearActions()

            tweenSpriteNodeColor(colored_sprite, set!!.bgpart_color)
        }
    }

    fun setParticlesType(byGravity: Boolean) {
        particles.forEach { it.setType(byGravity) }
    }

    fun update() {
        // Each frame the speed moves 10% of the way to its target, so going from 1 toward 2 gives
        // 1.1 and then 1.19.
        set_speed = (set_speed * 9 + set_target_speed) * 0.1f

        // The particles drift at 70% of the background object speed in each direction.
        speed_x = Bg.obj_speed_x * 0.7f
        speed_y = Bg.obj_speed_y * 0.7f

        alpha = (alpha * 9 + set_target_alpha) * 0.1f

        particles.forEach {
            it.update(this)
        }
    }
}
