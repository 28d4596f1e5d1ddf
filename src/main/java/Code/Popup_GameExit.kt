/*
 * Confirms quitting the game. It sets pause_game and uses zPosition 500, below the 1000 of the
 * reward popups. Yes sends "game_exit_yes" as a menu button; No hides the popup, acts as the back
 * button and carries the important animation. The close override only defers to the base class.
 */
package Code

class Popup_GameExit : SimplePopup() {
    override fun close() {

        super.close()
    }

    override fun prepare() {
        zPosition = 500f
        pause_game = true
        height = Consts.SCENE_HEIGHT * 0.26f


        headerText = Locals.getText("POPUP_GAME_QUIT_header")

        super.prepare()

        // text
        val text = Locals.getText("POPUP_GAME_QUIT_textA")
        addText(text, false, alpha = 1f, color = 0xFFFFFF)

        // When standTile is zero or below, the second warning line is skipped and only one text
        // line appears.
        if (Vars.standTile > 0) {
            val text2 = Locals.getText("POPUP_GAME_QUIT_textB")
            addText(text2, false, alpha = 1f, color = 0xFFFFFF)
        }

        val btnSize = Consts.BTN_S_SIZE

        // button
        val btn1 = SimpleButton()
        btn1.prepare("game_exit_yes", btnSize, "gui_btn_c_yes")
        btn1.addBg("s")
        btn1.setText(Locals.getText("COMMON_btnYes"), textPos = Consts.BTN_MC_TEXT_POS)
        btn1.position.x = -Consts.BTN_S_SHIFT_X_2
        btn1.position.y = get_btn_pos_y()
        btn1.menuButton = true
        content.addActor(btn1)
        buttons.add(btn1)

        val btn2 = SimpleButton()
        btn2.prepare("popup_hide", btnSize, "gui_btn_c_no", isBackButton = true)
        // The highlight goes on No, not on Yes, so staying is the emphasised choice.
        btn2.addBg("s", withImpAnim = true)
        btn2.setText(Locals.getText("COMMON_btnNo"), textPos = Consts.BTN_MC_TEXT_POS)
        btn2.position.x = Consts.BTN_S_SHIFT_X_2
        btn2.position.y = get_btn_pos_y()
        btn2.important = true
        content.addActor(btn2)
        buttons.add(btn2)


        // Passes layer 1, where the other popups call set_layer() without an argument.
        set_layer(1)
    }
}
