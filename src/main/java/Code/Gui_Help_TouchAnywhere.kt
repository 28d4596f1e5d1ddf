/*
 * Shows a tap-anywhere hint that waits 30 animation steps, eases up from below, sways gently, then
 * eases back down and closes itself once the pet runs or the stand tile passes 0.
 */
package Code

import RenneNor.gameAnimF

import com.badlogic.gdx.math.MathUtils

import kotlin.math.abs

class Gui_Help_TouchAnywhere() : UpdateNode() {
    private var anim_counter = 0f

    private val label = Mate.getNewLabelNode(color = 0xFFFFFF, size_ = 40f, horizontal_align = 1, fontName = Consts.FONT_L, text = Locals.getText("COMMON_helpTapAnywhere").uppercase())

    private val show_pos = -Consts.SCREEN_HEIGHT * 0.225f - Consts.SCREEN_PADDING_TOP
    private val hide_pos = -Consts.SCREEN_CENTER_Y * 1.5f

    private var on_show = true

    private var show_delay = 30f

    override fun prepare() {
        addActor(label)

        position.y = hide_pos

        val width = label.calculateAccumulatedFrame().width

        // Text wider than 80% of the screen is scaled down to exactly that width.
        if (width > Consts.SCREEN_WIDTH * 0.8f) {
            label.setScale(Consts.SCREEN_WIDTH * 0.8f / width)
        }

        super.prepare()
    }

    override fun update() {
        if (closed) return

        if (show_delay > 0f) {
            show_delay -= gameAnimF
            return
        }

        //
        anim_counter += gameAnimF * 0.2f
        label.alpha = 0.9f + 0.1f * MathUtils.sin(anim_counter * 0.07f)
        label.zRotation = MathUtils.sin(anim_counter * 0.1f) * 0.02f
        label.position.y = Consts.SCENE_HEIGHT * 0.01f * MathUtils.sin(anim_counter * 0.0583f)

        // появление лейбла
        if (on_show) {
            // Eases toward the target: with k = 19/gameAnimF the new y is (k·y + target)/(k + 1),
            // so at gameAnimF 1 it covers 1/20 of the remaining gap each update.
            position.y = (position.y * (19f / gameAnimF) + show_pos) * (1f / (1f + 19f / gameAnimF))

            if (Pet.onRun || Vars.standTile > 0) on_show = false
        }
        // исчезновение лейбла
        else {
            position.y = (position.y * (19f / gameAnimF) + hide_pos) * (1f / (1f + 19f / gameAnimF))
            // The ease never reaches hide_pos exactly, so the hint closes within 1% of screen
            // height of it.
            if (abs(position.y - hide_pos) < Consts.SCREEN_HEIGHT * 0.01f) {
                close()

                if (logginLevel >= 2) println("Gui_Help_TouchAnywhere -> CLOSED")
            }
        }
    }
}
