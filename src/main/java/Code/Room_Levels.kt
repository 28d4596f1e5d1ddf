package Code

import kotlin.math.abs

/**
 * The level chooser of the current world (room 2): the Room_Levels_Pages swiper and a back
 * button to the map. Opened by the map page's "map_levels" button.
 */
class Room_Levels : SimpleRoom() {

    private val btn_back = SimpleButton()

    private val tween_levels = TweenNode()
    private val levels = Room_Levels_Pages()

    override fun close() {
        super.close()
        levels.close()
        Mate.removeAllNodes(this)
        if (logginLevel >= 2) println("LEVELS CLOSED")
    }

    override fun hide() {
        if (onHide) return
        super.hide()
        tween_levels.hide()
        levels.lock()
        levels.swiper_close()
    }

    override fun prepare() {
        touchesController.setFocusPos(0.51f, 0.5f)
        n = 2
        with_bottom_plate = true

        // start one screen below, slides up on show
        tween_levels.setTransforms(default_s = 0f, default_y = 0 - Consts.SCREEN_HEIGHT)
        addActor(tween_levels)

        tween_levels.addActor(levels)
        levels.prepare()

        btn_back.prepare("levels_back", Consts.BTN_S_SIZE, "gui_btn_back", null, false, false, true)
        btn_back.setText(Locals.getText("COMMON_btnBack"), textPos = Consts.BTN_S_TEXT_POS)
        btn_back.setShowTransform(CGPoint(0.0f, Consts.SCREEN_PADDING_BOTTOM + Consts.SIZED_FLOAT(123.0f, true)), delay = 15)
        btn_back.setHideTransform(CGPoint(btn_back.showPos.x, btn_back.showPos.y - Consts.SCREEN_HEIGHT))
        b.add(btn_back)
        btn_back.setMenuButton(true)

        super.prepare()
        if (logginLevel >= 2) println("LEVELS STARTED")
    }

    override fun progress_changed() {
        if (onHide) return
        levels.progress_changed()
    }

    override fun show() {
        super.show()
        tween_levels.show()
    }

    override fun update() {
        super.update()
        tween_levels.update()
        if (onHide) {
            // Hidden once the back button is within 1% of a screen height of its hide position.
            if (abs(btn_back.position.y - btn_back.hidePos.y) < Consts.SCREEN_HEIGHT * 0.01f) hidden = true
        } else {
            levels.update()
        }
    }
}
