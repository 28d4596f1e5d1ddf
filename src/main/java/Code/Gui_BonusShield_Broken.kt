/*
 * Plays a one-off broken-shield effect: the whole shield pops up from half scale, then is swapped
 * for two halves that slide apart. The end of that action chain sets on_hide. update then fades
 * the node after enough animation time, closes it once it is nearly invisible, and cancels the
 * game's rotation on every call so the effect stays upright.
 */
package Code

import RenneNor.SKSpriteNode
import RenneNor.gameAnimF

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction

/**
 * Display broken shield
 */
class Gui_BonusShield_Broken: UpdateNode() {

    /**
     * Set only at the end of the break animation; until then update never fades the node.
     */
    private var on_hide: Boolean = false
    private var on_hide_counter: Float = 0f

    private val full: SKSpriteNode = SKSpriteNode(TexturesController["gui_bonus_shield"])
    private val part_r: SKSpriteNode = SKSpriteNode(TexturesController["gui_bonus_shield_part_r"])
    private val part_l: SKSpriteNode = SKSpriteNode(TexturesController["gui_bonus_shield_part_l"])

    fun prepare(pos: CGPoint) {
        position.x = pos.x
        position.y = pos.y
        full.size.width = Consts.SIZE_96.width
        full.size.height = Consts.SIZE_96.height
        part_r.size.width = Consts.SIZE_96.width
        part_r.size.height = Consts.SIZE_96.height
        part_l.size.width = Consts.SIZE_96.width
        part_l.size.height = Consts.SIZE_96.height
        addActor(full)
        addActor(part_r)
        addActor(part_l)
        part_r.hidden = true
        part_l.hidden = true
        setScale(0.5f)

        val scale_1x = ScaleToAction()
        scale_1x.setScale(1.4f)
        scale_1x.setDuration(0.1f)

        val scale_2x = ScaleToAction()
        scale_2x.setScale(1.0f)
        scale_2x.setDuration(0.1f)

        // pop up, shrink back, then split into two halves flying apart
        run(scale_1x) {
            run(scale_2x) {

                val break_dist = Consts.SIZED_FLOAT(50f)
                // These locals shadow the part_r and part_l fields, so the sprites below are
                // reached through this. The left half uses the negated y of the right half, so the
                // two pieces leave on mirrored paths.
                val part_r: Vector2 = CGPoint(break_dist, - (Mate.random()-0.5f)* Consts.SIZED_FLOAT(20f))
                val part_l: Vector2 = CGPoint(- break_dist, -part_r.y)

                full.hidden = true
                this.part_r.hidden = false
                this.part_l.hidden = false

                // Both halves share this duration, so they finish moving together.
                val duration: Float = getF(0.3)


                val moveR = MoveToAction()
                moveR.setPosition(part_r.x, part_r.y)
                moveR.setDuration(duration)
                this.part_r.run(moveR)


                val moveL = MoveToAction()
                moveL.setPosition(part_l.x, part_l.y)
                moveL.setDuration(duration)
                this.part_l.run(moveL)


                on_hide = true
            }
        }

        super.prepare()
    }


    override fun update() {

        if (on_hide) {
            on_hide_counter += gameAnimF
            if (on_hide_counter>10f) {
                // ease alpha toward 0
                val f = 2f / gameAnimF
                // Keeps f/(f+1) of the alpha each update; with gameAnimF 1, f is 2, so alpha goes
                // 1, 0.67, 0.44 and reaches 0.01 or below after 12 updates.
                alpha = (alpha * f + 0f) * (1f / (f + 1f))
            }
        }

        // This check runs whether or not on_hide is set.
        if (alpha <= 0.01f) {
            close()
        }

        zRotation = -Vars.gameZRotation
    }
}
