/*
 * Shows the count of plain shields from BonusesController.shields as an icon with a number label,
 * animating each change. Each update compares the cached value with the controller: a gain pulses
 * mainA's scale, and a loss flashes mainB, which then grows while it fades. prepare() must run
 * first, because it sizes the sprites and adds them to cont. update() attaches the node to
 * Index.gui while shields remain or the button is unlocked, and otherwise fades it out and
 * detaches it. The companion pos is also read by the super-shield counter.
 */
package Code

import RenneNor.SKSpriteNode
import RenneNor.gameAnimF

import com.badlogic.gdx.math.MathUtils
import kotlin.math.max
import kotlin.math.min

class Gui_CounterBonus_Shield : Gui_CounterBonus_Btn() {

    private var value = 0

    private val isActive: Boolean = this.value > 0

    /**
     * Действительно обычный щит
     */

    val mainA = SKSpriteNode(TexturesController["gui_bonus_shield"])
    private val mainB = SKSpriteNode(TexturesController["gui_bonus_shield"])

    // текст (сколько
    private val txt = Mate.getNewLabelNode(0xffffff, 15f, 1, fontName = Consts.FONT_B)


   override fun close(){
       txt.close()
       super.close()
   }

    /**
     * При начале уровня
     */

    fun onLevelStart() {
        setShow_counter(20f)
    }


    fun prepare() {

        prepare("shield")

        position.x = pos.x
        position.y = pos.y

        // Основное

        with(mainA.size) {
            width = Consts.SIZE_96.width
            height = Consts.SIZE_96.height
        }

        // Sprites start transparent, and update() fades them in.
        mainA.alpha = 0f

        cont.addActor(mainA)

        with(mainB.size) {
            width = Consts.SIZE_96.width
            height = Consts.SIZE_96.height
        }

        mainB.alpha = 0f

        cont.addActor(mainB)



        // Текст

        txt.setText("")
        txt.position.y = -Consts.SIZED_FLOAT(56f, true)
        txt.alpha = 0f

        cont.addActor(txt)

    }


    override  fun update() {

        // Passes whether any plain or super shield is held.
        super.update(BonusesController.shields + BonusesController.shields_super > 0)

        // Обновление значения

        if (value != BonusesController.shields) {

            // Анимация свечения

            if (value < BonusesController.shields) {
                Visual.scaleNodeInOut(
                    mainA,
                    1.15f,
                    0.1f,
                    0.25f,
                    scaleX = 1f
                )
            } else {
                // Starts the loss flash at full size and opacity; the glow block at the end of
                // update() shrinks its alpha and enlarges it.
                mainB.setScale(1f)
                mainB.alpha = 1f
            }

            value = BonusesController.shields

            txt.setText(value.toString())

        }


        // Keeps the node shown while shields remain or the button is unlocked; otherwise the else
        // branch fades it out.
        if (value > 0 || !locked) {

            if (parent == null) {
                Index.gui.addActor(this)
                check_info()
            }

            if(!locked) {
                // Smooths alpha toward 0.30 as (old*a + 0.30)/(a+1). With gameAnimF 1, a is 9, so
                // from 0 it reaches 0.03 after one update. A larger gameAnimF converges faster.
                val a = 9f / gameAnimF
                cont.alpha =
                    (cont.alpha * a + 0.30f) * (1f / (a + 1f))
            }else cont.alpha = min(1f, cont.alpha + 0.1f * gameAnimF)

            mainA.alpha = min(1f, mainA.alpha + 0.1f * gameAnimF)

            // A single shield shows the icon only; the number appears from two upward.
            if (value > 1) {
                txt.alpha = min(1f, txt.alpha + 0.1f * gameAnimF)
            } else {
                txt.alpha = max(0f, txt.alpha - 0.1f * gameAnimF)
            }
        } else if (mainA.alpha > 0) {
            mainA.alpha =
                max(0f, mainA.alpha - 0.1f * gameAnimF)
            txt.alpha = max(0f, txt.alpha - 0.1f * gameAnimF)

            // Detaches once nearly transparent; the branch above re-adds it if shields return.
            if (mainA.alpha <= 0.05f && parent != null) {
                parent?.removeActor(this)
            }

        }

        // Анимация свечения

        if (mainB.alpha > 0f) {

            mainB.alpha = max(0f, mainB.alpha - 0.05f * gameAnimF)
            // Scale goes from 1.0 at alpha 1 to 1.5 at alpha 0, e.g. alpha 0.5 gives 1.25; at 0.05
            // per update this lasts 20 updates with gameAnimF 1.
            mainB.setScale(1.5f - mainB.alpha * 0.5f)

            if (mainB.alpha <= 0.01f) mainB.alpha = 0f

        }

    }


    companion object {


        /**
         * x is measured from the screen's left edge, and y is rounded to a whole value below the
         * top padding.
         */
        val pos = CGPoint(
            -Consts.SCREEN_CENTER_X + Consts.SIZED_FLOAT(45f, true),
            MathUtils.round(Consts.SCREEN_HEIGHT - Consts.SCREEN_PADDING_TOP - Consts.SIZED_FLOAT(158f)).toFloat()
        )

    }

}
