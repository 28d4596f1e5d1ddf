package Code

/**
 * The "!" on the fail screen's skins shop button: shown while the shop holds a badge for the
 * current world.
 */
class AttentionSign_Btn_MarksShop : Gui_AttentionSign() {

    companion object {
        fun addTo(btn: SimpleButton) {
            val sign = AttentionSign_Btn_MarksShop()
            sign.addTo(btn, btn.get_width() * 0.34f, btn.get_height() * 0.34f)
        }
    }

    override fun check() {
        shown = MarksController.shop_have_badge()
    }
}
