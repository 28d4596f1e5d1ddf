/*
 * Asks whether to jump to a level with better progress. It shows three white text lines, with a
 * gap before the third, over a row of Yes and No buttons. Yes fires "game_jump_to_best_level" and
 * is marked important; No hides the popup and also serves as the back button. Each button is added
 * both to content and to buttons.
 */
package Code

class Popup_FountBetterProgress : SimplePopup() {

    override fun prepare() {
        zPosition = 1000f
        height = Consts.SCENE_HEIGHT * 0.3f


        headerText = Locals.getText("POPUP_FOUND_BETTER_PROGRESS_header")

        super.prepare()

        // text 
        val text = Locals.getText("POPUP_FOUND_BETTER_PROGRESS_textA")
        addText(text, false, alpha = 1f, color = 0xFFFFFF)
        val text2 = Locals.getText("POPUP_FOUND_BETTER_PROGRESS_textB")
        addText(text2, false, alpha = 1f, color = 0xFFFFFF)


        // Inserts a one-unit gap between the first two lines and the third.
        shift_next_t_pos_y(1f)


        // text mid
        val text3 = Locals.getText("POPUP_FOUND_BETTER_PROGRESS_textC")
        addText(text3, false, alpha = 1f, color = 0xFFFFFF)


        // button
        val btn2 = SimpleButton()
        btn2.prepare("game_jump_to_best_level", Consts.BTN_S_SIZE, "gui_btn_c_yes")
        btn2.addBg("s", withImpAnim = true)
        btn2.setText(Locals.getText("COMMON_btnYes"), textPos = Consts.BTN_MC_TEXT_POS)
        // Yes sits left at -BTN_S_SHIFT_X_2 and No at the mirrored +x, both on the same
        // get_btn_pos_y() row.
        btn2.position.x = -Consts.BTN_S_SHIFT_X_2
        btn2.position.y = get_btn_pos_y()
        btn2.important = true
        btn2.tapSound = "button_clicked_yes"
        content.addActor(btn2)
        buttons.add(btn2)

        val btn1 = SimpleButton()
        btn1.prepare("popup_hide", Consts.BTN_S_SIZE, "gui_btn_c_no", isBackButton = true)
        btn1.addBg("s")
        btn1.setText(Locals.getText("COMMON_btnNo"), textPos = Consts.BTN_MC_TEXT_POS)
        btn1.position.x = Consts.BTN_S_SHIFT_X_2
        btn1.position.y = get_btn_pos_y()
        btn1.tapSound = "button_clicked_no"
        content.addActor(btn1)
        buttons.add(btn1)

        // Called only after every button and text has been added.
        set_layer()
    }
}
