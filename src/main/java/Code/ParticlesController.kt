package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode
import RenneNor.gameAnimF

import kotlin.math.pow

/**
 * A fixed ring of sprite particles: getNextParticle hands out the next one (taking back the
 * oldest when all are in use), update ages the live ones.
 */
abstract class ParticlesController {
    companion object {
        private const val POOL_SIZE = 256
        private val pool = ArrayList<Particle>(POOL_SIZE)
        private var next = 0

        fun prepare() {
            for (i in 0 until POOL_SIZE) pool.add(Particle())
        }

        fun getNextParticle(): Particle {
            val p = pool[next]
            next = (next + 1) % pool.size
            p.remove()
            return p
        }

        fun update() {
            for (p in pool) if (p.live) p.update()
        }

        /**
         * Takes every particle off the scene, e.g. when the game closes.
         */
        fun reset() {
            for (p in pool) p.remove()
        }
    }
}

/**
 * Stays as set for lifeTime frames, then shrinks by scaleF and fades by alphaF every frame until
 * it is gone.
 */
class Particle : SKSpriteNode() {
    var lifeTime = 0f
    var scaleF = 1f
    var alphaF = 1f
    var live = false
        private set

    fun prepare(texture: String, parent: SKNode) {
        TexturesController.putInSpriteNode(this, texture)
        alpha = 1f
        setScale(1f)
        zRotation = 0f
        live = true
        parent.addActor(this)
    }

    fun setPos(x: Float, y: Float) {
        position.x = x
        position.y = y
    }

    fun update() {
        if (lifeTime > 0f) {
            lifeTime -= gameAnimF
            return
        }
        setScale(scaleX * scaleF.pow(gameAnimF))
        alpha *= alphaF.pow(gameAnimF)
        if (alpha < 0.01f) remove()
    }

    override fun remove(): Boolean {
        live = false
        return super.remove()
    }
}
