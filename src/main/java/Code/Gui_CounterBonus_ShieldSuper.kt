/*
 * Shows the count of super shields from BonusesController.shields_super with the same gain pulse,
 * loss flash and fade-in and fade-out rules as the plain counter. It also adds a third sprite,
 * mainC, whose alpha pulses continuously while the node is attached. The node shares its y
 * position with the plain counter. Its x position slides between two slots, depending on whether
 * plain shields are held, so it either takes the plain counter's place or sits beside it.
 * prepare() must run before update() to size the sprites and add them as children.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode
import RenneNor.gameAnimF

import com.badlogic.gdx.math.MathUtils
import kotlin.math.max
import kotlin.math.min

class Gui_CounterBonus_ShieldSuper : SKNode() {

    private var value = 0

    /**
     * Суперщит
     */

    private val mainA = SKSpriteNode(TexturesController["gui_bonus_supershield"])
    private val mainB = SKSpriteNode(TexturesController["gui_bonus_supershield"])
    private val mainC = SKSpriteNode(TexturesController["gui_bonus_supershield_g"])

    private val pos_x_a = Gui_CounterBonus_Shield.pos.x
    /**
     * The second slot is 0.8 of a 96-size width to the right of the plain counter, e.g. 76.8 if
     * that width is 96.
     */
    private val pos_x_b = 0.8f * Consts.SIZE_96.width + Gui_CounterBonus_Shield.pos.x

    // текст (сколько
    private val txt = Mate.getNewLabelNode(0xffffff, 15f, 1, fontName = Consts.FONT_B)


    fun prepare() {

        position.x = pos_x_a
        position.y = Gui_CounterBonus_Shield.pos.y

        // Основное

        mainA.size = Consts.SIZE_96

        mainA.alpha = 0f

        addActor(mainA)

        mainB.size = Consts.SIZE_96

        mainB.alpha = 0f

        addActor(mainB)

        mainC.size = Consts.SIZE_96

        mainC.alpha = 0f

        addActor(mainC)



        // Текст

        txt.setText("")
        txt.position.y = -Consts.SIZED_FLOAT(56f, true)
        txt.alpha = 0f

        addActor(txt)

    }


    /**
     * Phase of the glow pulse; it keeps growing and is never reset.
     */
    private var mainC_show_counter = 0f

    fun update() {


        // Обновление значения

        if (value != BonusesController.shields_super) {

            // Анимация свечения

            if (value < BonusesController.shields_super) {
                Visual.scaleNodeInOut(
                    mainA,
                    1.15f,
                    0.1f,
                    0.25f,
                    scaleX = 1f
                )
            } else {
                mainB.setScale(1f)
                mainB.alpha = 1f
            }

            value = BonusesController.shields_super

            txt.setText(value.toString())

        }


        if (value > 0) {

            if (parent == null) {


                AudioController.playSound("bouncer_shield_restored")

                // Each time the node is attached, it plays the sound. It also snaps straight to
                // its slot so it does not slide in from an old position.
                Index.gui.addActor(this)

                // счетчик обычных щитов

                position.x = if (BonusesController.shields > 0) pos_x_b else pos_x_a

            }

            mainA.alpha = min(1f, mainA.alpha + 0.1f * gameAnimF)

            if (value > 1) {
                txt.alpha = min(1f, txt.alpha + 0.1f * gameAnimF)
            } else {
                // As with plain shields, a count of one hides the number.
                txt.alpha = max(getF(0), txt.alpha - 0.1f * gameAnimF)
            }
        } else if (mainA.alpha > 0) {
            mainA.alpha = max(getF(0), mainA.alpha - 0.1f * gameAnimF)
            txt.alpha = max(getF(0), txt.alpha - 0.1f * gameAnimF)

            // Detaches once nearly faded, so the next positive count triggers the sound again.
            if (mainA.alpha <= 0.05f && parent != null) {
                parent?.removeActor(this)
            }

        }


        if (parent != null) {
            // Перемещение на новое место

            val a = 9f / gameAnimF
            // Moves a fraction 1/(a+1) of the remaining gap each update, which is 10% with
            // gameAnimF 1, so the node glides when plain shields appear or vanish.
            position.x = (position.x * a + if (BonusesController.shields > 0) pos_x_b else pos_x_a) * (1f / (a + 1f))

            // Пульсация свечения

            mainC_show_counter += Consts.DEFAULT_GAME_FPS_INV * getF(MathUtils.PI) * gameAnimF

            // Alpha is 0 at phase 0 and 1 at phase π. The phase grows by π times
            // DEFAULT_GAME_FPS_INV per update, so one full pulse takes 2/DEFAULT_GAME_FPS_INV
            // updates at gameAnimF 1.
            mainC.alpha = 0.5f - MathUtils.cos(mainC_show_counter) * 0.5f
        }

        // Анимация свечения

        if (mainB.alpha > 0f) {

            mainB.alpha = max(0f, mainB.alpha - 0.05f * gameAnimF)
            // The flash grows from scale 1 at full alpha to 1.5 when invisible.
            mainB.setScale(1.5f - mainB.alpha * 0.5f)

            if (mainB.alpha <= 0.01f) mainB.alpha = 0f

        }

    }


}
