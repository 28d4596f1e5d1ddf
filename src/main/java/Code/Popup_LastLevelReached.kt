/*
 * Tells the player that the last level has been reached. It shows two lines, a one-unit gap and a
 * third line over a row of two buttons. The left button fires "twitter" and is marked important;
 * the right one hides the popup and also serves as the back button.
 */
package Code

class Popup_LastLevelReached : SimplePopup() {
    override fun prepare() {
        zPosition = 1000f
        height = Consts.SCENE_HEIGHT * 0.3f


        headerText = Locals.getText("POPUP_LAST_LEVEL_REACHED_header")



        super.prepare()

        // text 1
        val text = Locals.getText("POPUP_LAST_LEVEL_REACHED_textA")
        addText(text, false, alpha = 1f, color = 0xFFFFFF)

        val text2 = Locals.getText("POPUP_LAST_LEVEL_REACHED_textB")
        addText(text2, false, alpha = 1f, color = 0xFFFFFF)

        // Adds spacing so the third line is set apart from the first two.
        shift_next_t_pos_y(1f)

        // text 2
        val text3 = Locals.getText("POPUP_LAST_LEVEL_REACHED_textC")
        addText(text3, false, alpha = 1f, color = 0xFFFFFF)


        // buttons 

        val btnSize = Consts.BTN_S_SIZE

        // button follow
        run {
            val btn = SimpleButton()
            btn.prepare("twitter", btnSize, "gui_btn_c_twitter")
            btn.addBg("s")
            btn.setText(Locals.getText("POPUP_LAST_LEVEL_REACHED_btnFollow"), textPos = Consts.BTN_MC_TEXT_POS)
            // The follow button sits left and continue sits at the mirrored +x on the shared
            // get_btn_pos_y() row.
            btn.position.x = -Consts.BTN_S_SHIFT_X_2
            btn.position.y = get_btn_pos_y()
            btn.important = true
            content.addActor(btn)
            buttons.add(btn)
        }
        // button continue 
        run {
            val btn = SimpleButton()
            btn.prepare("popup_hide", btnSize, "gui_btn_c_continue", isBackButton = true)
            btn.addBg("s")
            btn.setText(Locals.getText("COMMON_btnContinue"), textPos = Consts.BTN_MC_TEXT_POS)
            btn.position.x = Consts.BTN_S_SHIFT_X_2
            btn.position.y = get_btn_pos_y()
            content.addActor(btn)
            buttons.add(btn)
        }
        // Runs once both buttons are in content and buttons.
        set_layer()
    }
}
