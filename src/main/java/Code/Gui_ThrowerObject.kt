/*
 * Moves small GUI sprites toward a target and removes them on arrival, and provides a helper that
 * maps points between node spaces. Each object registers itself in Gui_Thrower's container and
 * list when created and is stepped by Gui_Thrower.update each frame. It leaves both through close,
 * which runs its callback once. A caller sets the position with place, sets a target with
 * aim_to_static and can turn on a particle trail with activate_particles. Update then starts the
 * move after the delay and emits particles every frame until the object closes or fades out.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction
import kotlin.math.PI
import kotlin.math.pow
import kotlin.math.sqrt

// Converts a point from the local space of `from` into the local space of `to`, going through scene space
internal fun convertPointToNode(point: CGPoint, from: SKNode, to: SKNode) {
    // Walks from `from` up to the root, applying each node's scale, then its rotation, then its
    // position. For example, a node at (10,5) with scale 2 and no rotation turns (3,4) into
    // (16,13), and that result then goes on to its parent.
    var node: SKNode? = from
    while (node != null) {
        val r = -node.rotation
        val scaleX = node.scaleX
        val scaleY = node.scaleY
        val x = node.position.x
        val y = node.position.y
        if (r == 0f) {
            if (scaleX == 1f && scaleY == 1f) {
                point.x += x
                point.y += y
            } else {
                point.x = point.x * scaleX + x
                point.y = point.y * scaleY + y
            }
        } else {
            val cos = MathUtils.cos(r)
            val sin = MathUtils.sin(r)
            val px = point.x * scaleX
            val py = point.y * scaleY
            point.x = py * sin + px * cos + x
            point.y = py * cos + px * -sin + y
        }
        node = node.parent
    }
    // The scene-space point is finally mapped into `to`'s local space. The point is changed in
    // place and nothing is returned.
    to.sceneToLocal(point)
}

class Gui_ThrowerObject (width: Float, height: Float? = null, texture: String): SKNode() {
    companion object {
        private const val particleT1 = "w0_pet_trail_part_1"
        private const val particleT2 = "w0_pet_trail_part_2"
        private const val particleT3 = "w0_pet_trail_part_3"

        private val pushSpeedF = Consts.SIZED_FLOAT(10f)


        private val minDist2 = Consts.SIZED_FLOAT(10f) * Consts.SIZED_FLOAT(10f)
        private const val minAlpha = 0.02f
    }

    private val sprite = SKSpriteNode()

    /**
     * Run by close after the object has left the container and the list, then cleared so it cannot
     * fire twice.
     */
    var callOnClose: (() -> Unit)? = null

    private var pushed = false
    private var push_duration = 0f
    private var push_speed_x = 0f
    private var push_speed_y = 0f
    private var push_alpha_speed = 0f

    private var push_speed_f = 1f
    private var push_alpha_f = 1f

    private var aimed_to_static = false
    private var aim_delay = 0f
    private var aim_static_point: CGPoint? = null
    private var aim_static_scale = 1f
    private var aim_static_duration = 0.0

    private var aimed_to_dynamic = false
    private var aim_dynamic_node: SKNode? = null
    private var aim_dynamic_speed = 1f

    private var particles_activated = false
    private var particles_intensity = 3
    private var particles_parent: SKNode? = null
    private var particles_drop_radius = 0f

    /**
     * Guards close so removal and the callback happen once, and makes update and dropParticle do
     * nothing afterward.
     */
    private var closed = false
    /**
     * Set by Gui_Thrower.onFailStart; when true, update fades the object out whatever the game
     * state.
     */
    var need_hide = false
    var hide_on_game_stop = true

    /**
     * Height defaults to width, giving a square sprite. The object attaches to whatever
     * Gui_Thrower.cont holds at this moment, which is the placeholder node it starts with until
     * Gui_Thrower.prepare has run.
     */
    init {
        sprite.texture = TexturesController.get(texture)
        sprite.size.width = width
        if (height != null) sprite.size.height = height
        else sprite.size.height = width
        addActor(sprite)

        Gui_Thrower.cont.addActor(this)
        Gui_Thrower.OBJ.add(this)
    }

    fun place(posX: Float = 0f, posY: Float = 0f, z: Float? = null, a: Float = 1f) {
        this.position.x = posX
        this.position.y = posY
        // z is optional; position and alpha are always set.
        if (z != null) Mate.setNodeGlobalZPos(this, z)
        alpha = a
    }

    fun activate_particles(drop_radius: Float = 0f, intensity: Int = 1, parent: SKNode? = null) {
        particles_intensity = intensity
        particles_parent = parent
        particles_drop_radius = drop_radius
        particles_activated = true
    }

    /**
     * Only stores the target. The move starts in update once aim_delay, counted down by gameAnimF
     * each frame, is no longer positive. The point is kept by reference and read when the move
     * starts. Setting a static aim clears any dynamic one.
     */
    fun aim_to_static (point: CGPoint, scale: Float, timeAtBoardSize: Double, delay: Int) {
        aim_static_point = point
        aim_delay = delay.toFloat()
        aim_static_duration = timeAtBoardSize
        aim_static_scale = scale
        aimed_to_dynamic = false
        aimed_to_static = true
    }

    /**
     * Stops running actions, removes child nodes, detaches from the container and the shared list,
     * then runs the callback. The closed flag makes repeated calls do nothing; this matters
     * because both the finished move action and the fade can call it.
     */
    fun close() {
        if (closed) return
        closed = true

        aim_static_point = null
        aim_dynamic_node = null

        clearActions()
        Mate.removeAllNodes(this)

        if (parent != null) parent?.removeActor(this)

        if (Gui_Thrower.OBJ.contains(this)) Gui_Thrower.OBJ.remove(this)

        callOnClose?.invoke()
        callOnClose = null
    }

    fun dropParticle() {
        if (closed) return
        if (parent == null) return
        // With a particles_parent, the random offset is mapped from this node into that parent's
        // space. Otherwise the particle is placed beside this object in its own parent, offset
        // from its position.
        val tp = ParticlesController.getNextParticle()

        if (particles_parent != null) {
            tp.prepare(getRandomParticleTexture(), particles_parent!!)
            val p = getRandomParticlePos()
            convertPointToNode(p, this, particles_parent!!)
            tp.setPos(p.x, p.y)
        } else {
            tp.prepare(getRandomParticleTexture(), parent!!)
            val p = getRandomParticlePos()
            tp.setPos(p.x + position.x, p.y + position.y)
        }
        tp.setColor(Color.WHITE)
        tp.colorBlendFactor = 1f
        tp.lifeTime = 1f

        // Each particle gets a random scale of 0.75 plus half of Mate.random().
        tp.setScale(Mate.random() * 0.5f + 0.75f)

        tp.scaleF = 0.95f
        tp.alphaF = 0.9f
    }

    fun getRandomParticlePos(): CGPoint{
        // A zero radius puts every particle at the object's origin. Otherwise the angle and
        // distance are random, and the distance is multiplied by xScale so the spread grows with
        // the object's scale.
        if (particles_drop_radius == 0f) return CGPoint.zero
        val d = PI.toFloat().f * 2
        val angle = Mate.random() * d
        val radius = particles_drop_radius * Mate.random() * xScale
        return CGPoint(MathUtils.sin(angle) * radius, MathUtils.cos(angle) * radius)
    }

    fun getRandomParticleTexture(): String {
        val f = Mate.random()
        // Splits the random value into three bands at 0.33 and 0.66, one band per trail texture.
        return when {
            f < 0.33f -> particleT1
            f < 0.66f -> particleT2
            else -> particleT3
        }
    }

    fun update() {
        if (closed) return
        // fade out and close without the callback when the game has stopped or hiding was requested
        if ((hide_on_game_stop || need_hide) && ((!Vars.inGame || Pet.onFail) || need_hide)) {
            val k = 0.9f.pow(RenneNor.gameAnimF)
            sprite.alpha *= k
            if (sprite.alpha < minAlpha) {
                callOnClose = null
                close()
            }
            return
        }

        val animF = RenneNor.gameAnimF

        if (pushed) {
            push_duration -= animF
            if (push_duration > 0f) {
                var spedX = push_speed_x
                if (push_speed_f != 1f) {
                    val k = -push_speed_f / (push_speed_f - 1f) / animF
                    spedX = spedX * k * (1f / (k + 1f))
                }
                push_speed_x = spedX
                var spedY = push_speed_y
                if (push_speed_f != 1f) {
                    val k = -push_speed_f / (push_speed_f - 1f) / animF
                    spedY = spedY * k * (1f / (k + 1f))
                }
                push_speed_y = spedY

                position.x += spedX * animF
                position.y += spedY * animF

                var a = alpha
                a += push_alpha_speed
                a *= push_alpha_f
                alpha = a
            }
            if (push_duration <= 0f && push_duration + animF > 0f) {
                pushed = false
                if (!aimed_to_static || !aimed_to_dynamic) close()
            }
        }

        if (aimed_to_dynamic || aimed_to_static) {
            // The delay is counted in gameAnimF units, and the move begins on the first update
            // where it is no longer positive.
            if (aim_delay > 0f) aim_delay -= animF
            else {
                if (aimed_to_static) {
                    val distance = sqrt((aim_static_point!!.y - position.y) * (aim_static_point!!.y - position.y) +
                            (aim_static_point!!.x - position.x) * (aim_static_point!!.x - position.x))
                    // Travel time is proportional to distance, with timeAtBoardSize being the time
                    // to cover one scene height. For example, with 0.8 from dropBonus_ToCounter, a
                    // distance of half the scene height takes 0.4 seconds.
                    val t = distance.d * aim_static_duration / Consts.SCENE_HEIGHT.d

                    val moveAction = MoveToAction()
                    moveAction.setPosition(aim_static_point!!.x, aim_static_point!!.y)
                    moveAction.duration = t.f
                    // Arrival calls close, which runs callOnClose.
                    run(moveAction) { close() }

                    // The scale change runs alongside the move and lasts the same time, so both
                    // finish together.
                    if (aim_static_scale != 1f) {
                        val scaleAction = ScaleToAction()
                        scaleAction.setScale(aim_static_scale)
                        scaleAction.duration = t.f
                        run(scaleAction)
                    }

                    // Clearing the flag makes the actions start only once, and the return skips
                    // this frame's particles.
                    aimed_to_static = false
                    return
                } else if (aimed_to_dynamic) {
                    val p = CGPoint.zero
                    convertPointToNode(p, aim_dynamic_node!!, parent!!)

                    val k = 19f / animF
                    val f = 1f / (k + 1f)
                    position.x = (position.x * k + p.x) * f
                    position.y = (position.y * k + p.y) * f

                    val diffX = p.x - position.x
                    val diffY = p.y - position.y

                    if (diffY * diffY + diffX * diffX < minDist2) {
                        close()
                        return
                    }

                    position.x += diffX * 0.05f * aim_dynamic_speed * animF
                    position.y += diffY * 0.05f * aim_dynamic_speed * animF
                }
            }
        }

        if (particles_activated) {
            // particles_intensity particles are emitted on every update while the object is alive,
            // so the trail density depends on how often update runs.
            for (i in 1..particles_intensity) dropParticle()
        }
    }
}
