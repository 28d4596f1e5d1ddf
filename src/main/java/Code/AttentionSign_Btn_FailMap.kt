package Code

/**
 * The "!" on the fail screen's map button: shown while there is a world worth pointing the
 * player at (Vars.aimAtWorldWithAttention).
 */
class AttentionSign_Btn_FailMap : Gui_AttentionSign() {

    companion object {
        fun addTo(btn: SimpleButton) {
            val sign = AttentionSign_Btn_FailMap()
            // top right corner of the button image
            sign.addTo(btn, btn.get_width() * 0.34f, btn.get_height() * 0.34f)
        }
    }

    override fun check() {
        shown = Vars.aimAtWorldWithAttention() >= 0
    }
}
