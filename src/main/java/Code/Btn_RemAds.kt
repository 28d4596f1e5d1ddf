package Code

/**
 * The "remove ads" button. With a price it shows the store's localized price of the remove-ads
 * purchase under its text. It stays away once ads are disabled.
 */
class Btn_RemAds : SimpleButton() {

    companion object {
        /**
         * Set when ads get disabled, so shown buttons hide themselves.
         */
        var needCheck = false
    }

    private var with_price = false
    private val price = Mate.getNewLabelNode(0xFFFFFF, 20f, 1, 0, Consts.FONT_B)

    /**
     * Must be called before prepare(), which adds the price label.
     */
    fun setWith_price(f: Boolean) {
        with_price = f
    }

    override fun onPrepare() {
        if (!with_price) return
        price.position.y = Consts.BTN_S_TEXT_POS.y - Consts.SIZED_FLOAT(30f, dxy = true, dy = true)
        price.alpha = 0.5f
        addon.addActor(price)
        update_price()
    }

    // The price is empty until the store has connected, so it is asked again while empty.
    private fun update_price() {
        if (!with_price) return
        val p = iAPsController.getLocalizedPrice(iAPsController.IAP_ID_REMOVEADS)
        if (price.text != p) price.text = p
    }

    override fun show() {
        // Without ads there is nothing to remove.
        if (adsController.disabled) {
            if (shown) hide()
            return
        }
        update_price()
        super.show()
    }

    override fun update() {
        super.update()
        if (needCheck && shown && adsController.disabled) hide()
        if (shown && with_price && price.text == "") update_price()
    }

    override fun close() {
        price.close()
        super.close()
    }
}
