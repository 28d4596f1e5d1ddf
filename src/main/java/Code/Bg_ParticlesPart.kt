package Code

import Code.Consts.Companion.SCREEN_HEIGHT
import Code.Consts.Companion.SCREEN_WIDTH
import Code.Consts.Companion.SIZED_FLOAT

import RenneNor.SKSpriteNode
import RenneNor.gameAnimF

import com.badlogic.gdx.math.MathUtils

/**
 * One dust particle of the background. It drifts with the background objects (nearer particles
 * faster), wraps around the screen, takes the colour of Bg_Particles.colored_sprite, and shows
 * only while its index is below Bg_Particles.set_target_n. By gravity it falls instead of
 * floating.
 */
class Bg_ParticlesPart : SKSpriteNode(TexturesController["gui_white_dot"]) {

    companion object {
        private val float_speed = SIZED_FLOAT(0.3f)
        private val fall_speed = SIZED_FLOAT(9f)
        private val margin = SIZED_FLOAT(10f)
    }

    private var n = 0
    private var byGravity = false
    // 0.3 (far) .. 1 (near): scales size, drift and fall speed
    private var depth = 1f
    private var alpha_max = 1f
    private var vx = 0f
    private var vy = 0f
    private var float_vx = 0f
    private var float_vy = 0f

    fun prepare(i: Int) {
        n = i
        depth = 0.3f + Mate.random() * 0.7f
        size.width = SIZED_FLOAT(2f + 4f * depth)
        size.height = size.width
        alpha_max = 0.3f + 0.7f * Mate.random()
        alpha = 0f
        colorBlendFactor = 1f

        position.x = Mate.random() * SCREEN_WIDTH
        position.y = Mate.random() * SCREEN_HEIGHT

        val a = Mate.random() * MathUtils.PI2
        float_vx = MathUtils.cos(a) * float_speed * depth
        float_vy = MathUtils.sin(a) * float_speed * depth
        vx = float_vx
        vy = float_vy
    }

    fun setType(byGravity: Boolean) {
        this.byGravity = byGravity
    }

    fun update(p: Bg_Particles) {
        // Bg_Particles only makes the parts; each one joins it on its first update.
        if (parent == null) p.addActor(this)

        if (n >= Bg_Particles.set_target_n) {
            if (alpha > 0f) alpha = Math.max(0f, alpha - 0.05f * gameAnimF)
            isHidden = alpha <= 0f
            if (isHidden) return
        } else {
            isHidden = false
            if (alpha < alpha_max) alpha = Math.min(alpha_max, alpha + 0.02f * gameAnimF)
        }

        color = Bg_Particles.colored_sprite.color

        // The own velocity eases towards floating or falling, 10% per frame at gameAnimF 1.
        val target_vx = if (byGravity) 0f else float_vx
        val target_vy = if (byGravity) -fall_speed * depth else float_vy
        val f = 9f / gameAnimF
        vx = (vx * f + target_vx) / (f + 1f)
        vy = (vy * f + target_vy) / (f + 1f)

        val speed = Bg_Particles.set_speed * gameAnimF
        position.x += (Bg_Particles.speed_x * depth + vx) * speed
        position.y += (Bg_Particles.speed_y * depth + vy) * speed

        // wrap around the screen
        if (position.x < -margin) position.x += SCREEN_WIDTH + margin * 2f
        if (position.x > SCREEN_WIDTH + margin) position.x -= SCREEN_WIDTH + margin * 2f
        if (position.y < -margin) position.y += SCREEN_HEIGHT + margin * 2f
        if (position.y > SCREEN_HEIGHT + margin) position.y -= SCREEN_HEIGHT + margin * 2f
    }
}
