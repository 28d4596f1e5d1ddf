/*
 * Shows the remaining time of the pet-speed bonus on a speed booster button. A dim full-size icon
 * sits under a copy that a rising mask reveals in step with
 * BonusesController.time_pet_speed_frames. prepare must run once, and onLevelStart sets a 35-unit
 * unlock delay. Unlike the enemy-speed counter, it pulses only cont when the time grows, and it
 * eases the mask with fixed weights that ignore gameAnimF.
 */
package Code

import RenneNor.SKCropNode
import RenneNor.SKSpriteNode
import RenneNor.gameAnimF
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils

class Gui_CounterBonus_PetSpeed : Gui_CounterBonus_Btn() {
    private val mainA = SKSpriteNode(TexturesController.get("gui_bonus_pet_speed"))
    private val mainB = SKSpriteNode(TexturesController.get("gui_bonus_pet_speed"))
    private val crop = SKCropNode()
    private val mask = SKSpriteNode(Color.WHITE, Consts.SIZE_96)

    /**
     * Lowest and highest positions for the mask's top edge.
     */
    private val mask_minY = -Consts.SIZED_FLOAT(37f)
    private val mask_maxY = Consts.SIZED_FLOAT(42f)

    /**
     * The large start value means the first sync pulses only if the stored time exceeds it.
     */
    private var value = 1000000f

    override fun close() {

        super.close()
    }

    fun onLevelStart() {
        setShow_counter(35f)
    }

    fun prepare() {
        super.prepare("speed")

        position.x = pos.x
        position.y = pos.y

        mainA.size.width = Consts.SIZE_96.width
        mainA.size.height = Consts.SIZE_96.height
        mainA.alpha = 0.3f

        mainB.size.width = Consts.SIZE_96.width
        mainB.size.height = Consts.SIZE_96.height

        mask.anchorPoint.y = 1f
        // The anchor is at the top, so the mask's top edge starts at the icon's bottom and the
        // full copy starts hidden.
        mask.position.y = -Consts.SIZE_96.height * 0.5f

        cont.addActor(mainA)
        cont.addActor(crop)
        crop.addActor(mainB)
        crop.setMaskNode(mask)

        alpha = 0.0f
        isHidden = true
    }

    override fun update() {

        // A running bonus keeps the button locked.
        super.update(value > 0f)

        if (value != BonusesController.time_pet_speed_frames) {
            if (value < BonusesController.time_pet_speed_frames) {
                // Only cont is pulsed here, not the whole button.
                Visual.scaleNodeInOut(cont, 1.15f, 0.1f, 0.25f, null, 1.0f)
            }
            value = BonusesController.time_pet_speed_frames
        }

        if (value > 0f || !locked) {
            isHidden = false

            if (Gui_CounterCombo_DashFast.active) {
                // During a fast dash the alpha eases toward 0.3, for example from 1 to 0.93 at
                // gameAnimF 1.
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

            // Divides by bonus_time plus BONUS_TIMED_PET_DURATION, capped at mask_maxY.
            val C = B / (MarkBonus.bonus_time + Consts.BONUS_TIMED_PET_DURATION).toFloat()

            val newY = Math.min(mask_maxY, mask_minY + C)
            if (newY > mask.position.y) {
                // Rising moves a tenth of the gap per update and falling a fifth: from -10 toward
                // 20, the edge goes to (-90 + 20) * 0.1 = -7.
                mask.position.y = (mask.position.y * 9 + MathUtils.round(newY)) * 0.1f
            } else if (newY < mask.position.y) {
                mask.position.y = (mask.position.y * 4 + MathUtils.round(newY)) * 0.2f
            }
        }
    }

    companion object {
        /**
         * Mirrors the shield counter horizontally and shifts it down by SIZED_FLOAT(122f, true).
         */
        val pos = CGPoint(-Gui_CounterBonus_Shield.pos.x, Gui_CounterBonus_Shield.pos.y - Consts.SIZED_FLOAT(122f, true))
    }
}
