/*
 * Shows the remaining time of the enemy-speed bonus on a slow-mo booster button. A dim copy of the
 * icon sits under a full copy, and a mask reveals the full copy from the bottom, its top edge
 * rising with the time left. prepare must run once, and onLevelStart sets a 30-unit unlock delay.
 * Each update syncs value from BonusesController.time_ene_speed_frames and pulses the button when
 * that value grows. It then attaches the button, or fades it out and detaches it, and eases the
 * mask toward its target.
 */
package Code

import RenneNor.SKCropNode
import RenneNor.SKSpriteNode
import RenneNor.gameAnimF
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils

class Gui_CounterBonus_EneSpeed : Gui_CounterBonus_Btn() {
    private val mainA = SKSpriteNode(TexturesController.get("gui_bonus_ene_speed"))
    private val mainB = SKSpriteNode(TexturesController.get("gui_bonus_ene_speed"))
    private val crop = SKCropNode()
    private val mask = SKSpriteNode(Color.WHITE, Consts.SIZE_96)


    /**
     * Lowest and highest positions for the mask's top edge.
     */
    private val mask_minY = -Consts.SIZED_FLOAT(41f)
    private val mask_maxY = Consts.SIZED_FLOAT(40f)

    /**
     * The large start value means the first sync pulses only if the stored time exceeds it.
     */
    private var value = 1000000f
    private val isActive = value > 0f

    override fun close() {

        super.close()
    }

    fun onLevelStart() {
        setShow_counter(30f)
    }

    fun prepare() {
        super.prepare("slow-mo")



        position.x = pos.x
        position.y = pos.y

        mainA.size.width = Consts.SIZE_96.width * 0.925f
        mainA.size.height = mainA.size.width
        mainA.alpha = 0.3f

        mainB.size = mainA.size

        // With the anchor at the top, position.y is the mask's top edge; placing it at the icon's
        // bottom edge reveals none of mainB.
        mask.anchorPoint.y = 1f
        mask.position.y = -mainA.size.height * 0.5f

        cont.addActor(mainA)
        cont.addActor(crop)
        crop.addActor(mainB)
        crop.setMaskNode(mask)

        alpha = 0.0f
        isHidden = true
    }

    override fun update() {
        // A running bonus counts as hidden, so the button stays locked while it lasts.
        super.update(value > 0f)

        if (value != BonusesController.time_ene_speed_frames) {
            if (value < BonusesController.time_ene_speed_frames) {
                Visual.scaleNodeInOut(this, 1.15f, 0.1f, 0.25f, null, 1.0f)
            }
            value = BonusesController.time_ene_speed_frames
        }

        // The button is shown while the bonus runs or while it is unlocked.
        if (value > 0f || !locked) {
            isHidden = false

            if (Gui_CounterCombo_DashFast.active) {
                // During a fast dash the alpha eases toward 0.3: with gameAnimF 1 and alpha 1,
                // (0.3 + 9) / 10 = 0.93.
                cont.alpha = (0.3f + cont.alpha * (9 / gameAnimF)) * (1f / (9 / gameAnimF + 1f))
            } else {
                cont.alpha = Math.min(1.0f, cont.alpha + gameAnimF * 0.1f)
            }

            if (alpha < 1f) {
                alpha = Math.min(1.0f, alpha + gameAnimF * 0.1f)
            }

            // Attaches the button on its first visible frame and refreshes the price.
            if (parent_2 == null) {
                Index.gui.addActor(this)
                check_info()
            }
        } else {

            if (alpha > 0.0f) {
                alpha = Math.max(0.0f, alpha - gameAnimF * 0.1f)
                if (alpha <= 0.0f) {
                    isHidden = true
                    // Resets the mask before detaching, so the next showing starts empty.
                    mask.position.y = -Consts.SIZE_96.height * 0.5f
                    parent_2?.removeActor(this)
                }
            }
        }

        if (!isHidden) {
            // Mask height follows the remaining bonus time in whole seconds
            val offset = MathUtils.floor(Consts.DEFAULT_GAME_FPS_INV * value + 1)

            val A = mask_maxY - mask_minY
            val B = A * offset

            // Maps offset as a share of bonus_time plus BONUS_TIMED_ENE_DURATION onto the range,
            // capped at mask_maxY.
            val C = B / (MarkBonus.bonus_time + Consts.BONUS_TIMED_ENE_DURATION).toFloat()

            var newY = Math.min(mask_maxY, mask_minY + C)
            if (newY > mask.position.y) {
                newY = MathUtils.round(newY).toFloat()
                // The easing weights are scaled by gameAnimF: at gameAnimF 1 the edge covers a
                // tenth of the gap per frame going up and a fifth going down.
                mask.position.y = (mask.position.y * (9 / gameAnimF) + newY) * (1.0f / (9 / gameAnimF + 1f))
            } else if (newY < mask.position.y) {
                newY = MathUtils.round(newY).toFloat()
                mask.position.y = (mask.position.y * (4 / gameAnimF) + newY) * (1.0f / (4 / gameAnimF + 1f))
            }
        }
    }

    companion object {
        /**
         * Mirrors the shield counter's position across the vertical axis.
         */
        val pos = CGPoint(-Gui_CounterBonus_Shield.pos.x, Gui_CounterBonus_Shield.pos.y)
    }
}
