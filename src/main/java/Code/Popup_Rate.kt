/*
 * Builds the rate prompt popup: two white localized text lines, then two side-by-side buttons. The
 * left one is the highlighted rate button, which sends "rate_popup_yes". The right one acts as the
 * back button and sends "popup_hide".
 */
package Code

class Popup_Rate: SimplePopup() {

	override fun prepare() {
		zPosition = 500f
		height = Consts.SCENE_HEIGHT * 0.26f
		headerText = Locals.getText("POPUP_RATE_header")
		super.prepare()

		addText(Locals.getText("POPUP_RATE_textA")!!, false, 1f, color = 0xFFFFFF)
		addText(Locals.getText("POPUP_RATE_textB")!!, false, 1f, color = 0xFFFFFF)

		val btn_yes: SimpleButton = SimpleButton()
		btn_yes.prepare("rate_popup_yes", Consts.BTN_S_SIZE, "gui_btn_c_yes")
		btn_yes.addBg("s", withImpAnim = true)
		btn_yes.setText(Locals.getText("POPUP_RATE_btnRate")!!, textPos = Consts.BTN_MC_TEXT_POS)
		// The two buttons sit mirrored around the centre at minus and plus BTN_S_SHIFT_X_2, on the
		// shared button row from get_btn_pos_y().
		btn_yes.position.x = -Consts.BTN_S_SHIFT_X_2
		btn_yes.position.y = get_btn_pos_y()
		btn_yes.important = true
		btn_yes.tapSound = "button_clicked_yes"
		content.addActor(btn_yes)
		buttons.add(btn_yes)

		val btn_no: SimpleButton = SimpleButton()
		btn_no.prepare("popup_hide", Consts.BTN_S_SIZE, "gui_btn_c_no", isBackButton = true)
		btn_no.addBg("s")
		btn_no.setText(Locals.getText("POPUP_RATE_btnNo")!!, textPos = Consts.BTN_MC_TEXT_POS)
		btn_no.position.x = Consts.BTN_S_SHIFT_X_2
		btn_no.position.y = get_btn_pos_y()
		btn_no.tapSound = "button_clicked_no"
		content.addActor(btn_no)
		buttons.add(btn_no)

		set_layer()
	}
}
