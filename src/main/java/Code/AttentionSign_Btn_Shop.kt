package Code

/**
 * The "!" on a coin shop item. Popup_Shop adds it only to the items in
 * Consts.COINS_SHOP_ATTENTION_ITEMS; the video offer "f3" shows it only while a rewarded video is
 * ready.
 */
class AttentionSign_Btn_Shop : Gui_AttentionSign() {

    companion object {
        fun addTo(btn: SimpleButton) {
            val sign = AttentionSign_Btn_Shop()
            sign.item = btn.paramString
            sign.addTo(btn, btn.get_width() * 0.34f, btn.get_height() * 0.34f)
        }
    }

    private var item = ""

    override fun check() {
        shown = item != "f3" || adsController.rewardBasedVideoIsReady()
    }
}
