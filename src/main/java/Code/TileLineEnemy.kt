/*
 * An enemy node that picks its animation by world and body size, scales itself in and out with
 * short actions, and can be pushed off by the pet's shield. prepare must run first: it sets the
 * animation, radius and depth, then leaves the node hidden at scale 0.2. show scales it to 1. Each
 * update drives the animation and counts down hide_counter, and when that reaches zero, hide
 * scales the node to 0 and then closes it. onPetTouch sets the shield flag and vector, and always
 * passes a type code to the animation.
 */
package Code

import RenneNor.SKNode
import RenneNor.gameAnimF
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction

class TileLineEnemy: SKNode() {

    var anim = EnemyAnim()
        private set

    var skin_my_n = 0

    var skin_my_rnd = 0f

    var skin_set_n = 0

    var skin_lines_total = 1
    var skin_line_n = 1

    var banned_by_shield = false
        private set

    var closed = false
        private set

    var radius = 0f
        private set

    var body_size = 1f

    var banned_by_shield_vector:CGPoint = CGPoint(0f,0f)
        private set

    var virt_y = 0f
    var x_sin_alpha_shift_bonus = 0f

    /**
     * Runs only once, because the closed flag returns early on later calls. It stops the animation
     * and actions, then detaches the node from its parent.
     */
    fun close() {
        if (closed) {
            return
        }
        anim.close()
        clearActions()
        clearChildren()
        parent?.removeActor(this)
        closed = true
    }

    /**
     * A negative value turns the countdown off. A positive value is reduced by gameAnimF on each
     * update until it reaches zero or below.
     */
    var hide_counter = -1f

    fun hide() {
        val action = ScaleToAction()
        action.setScale(0f)
        action.duration = 0.15f
        // close runs only after the 0.15 s scale to 0 finishes.
        run (action) { close() }
    }

    fun onPetTouch(forced: Boolean = false, fromPet:Boolean = false) {
        var type = 8128781

        // Without a super shield, and unless forced or fromPet is set, only anim.onPetTouch runs,
        // with the starting type code.
        if (BonusesController.shields_super > 0 || forced || fromPet) {
            banned_by_shield = true

            val point = banned_by_shield_vector.setZeroPoint()
            // transform the pet's position up through its parents into scene coordinates
            var p:SKNode? = Index.game!!.pet
            // Applies each ancestor's scale, rotation and position in turn. For example, a pet at
            // (5,3) with no rotation under a parent at (100,0) with scale 2 gives (110,6).
            while (p != null) {
                val a = -p.rotation
                val sx = p.scaleX
                val sy = p.scaleY
                val x = p.position.x
                val y = p.position.y

                if (a == 0f) {
                    if (sx == 1f && sy == 1f) {
                        point.x += x
                        point.y += y
                    } else {
                        point.x = point.x*sx + x
                        point.y = point.y*sy + y
                    }
                } else {
                    val cosA = MathUtils.cos(a)
                    val sinA = MathUtils.sin(a)
                    val px = point.x*sx
                    val py = point.y*sy
                    point.x = py*sinA + px*cosA + x
                    point.y = py*cosA + px*(-sinA) + y
                }

                p = p.parent
            }
            // Converts the pet's scene position into this node's local space.
            sceneToLocal(point)
            banned_by_shield_vector = point

            banned_by_shield_vector.normalize(Pet.runSpeed / body_size)

            // Undoes the rotation of both the parent and the grandparent, so the node must have
            // two ancestors.
            banned_by_shield_vector.rotate(-parent!!.zRotation - parent!!.parent!!.zRotation)

            if (forced || fromPet) {
                type = 0
            } else {
                type = 672908
            }

        }
        anim.onPetTouch(type)
    }

    fun prepare(zOffset:Float) {

        // Larger bodies draw higher. For example, body_size 2 with zOffset 0.5 gives 12.5.
        zPosition = 10 + body_size + zOffset

        radius = Consts.ENEMY_R * body_size

        when (Vars.world) {
            0 -> {
                if (body_size == 1f) {
                    anim = W0_EnemyAnim_S()
                } else {
                    anim = W0_EnemyAnim_M()
                }
            }
            // Body sizes other than 1, 2 or 4 keep the animation the node already had.
            1 -> {
                if (body_size == 1f) {
                    anim = W1_EnemyAnim_S()
                }
                if (body_size == 2f) {
                    anim = W1_EnemyAnim_M()
                }
                if (body_size == 4f) {
                    anim = W1_EnemyAnim_L()
                }
            }
            2 -> {
                if (body_size == 1f) {
                    anim = W2_EnemyAnim_S()
                } else {
                    anim = W2_EnemyAnim_M()
                }
            }
            else -> {
                if (logginLevel >= 2) println("x> enemy class not set for visual setting value")

                if (body_size == 1f) {
                    anim = W1_EnemyAnim_S()
                }
                if (body_size == 2f) {
                    anim = W1_EnemyAnim_M()
                }
                if (body_size == 4f) {
                    anim = W1_EnemyAnim_L()
                }
            }
        }

        anim.setSkinLine(this)
        anim.prepare()
        addActor(anim)

        anim.zPosition = 0f

        // The node starts small and hidden so that show can grow it from 0.2 to 1.
        setScale(0.2f)
        setHidden(true)

        update()

    }

    fun show() {
        setHidden(false)

        val action = ScaleToAction()
        action.setScale(1f)
        action.duration = 0.15f
        run (action)
        anim.vset = null
    }

    fun update() {
        // A closed node ignores updates, so its countdown can no longer trigger hide.
        if (closed) return;

        anim.update()

        if (hide_counter > 0) {
            hide_counter -= gameAnimF
            if (hide_counter <= 0) {
                hide()
            }
        }

    }

}
