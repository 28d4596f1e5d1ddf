/*
 * Runs the shuffle-booster button: its show() clears old labels and, only when
 * cond_available_shuffle is true, shows the button and rebuilds the caption. A positive
 * getCost_shuffle() becomes a centred price node; any other value gives the localized free label.
 * Focus brightens only that free label, and close clears the placed nodes before closing the
 * label.
 */
package Code

import RenneNor.SKNode

import com.badlogic.gdx.math.MathUtils

class Btn_FailBooster_Shuffle : SimpleButton() {
    private var info: SKNode? = null
    private val text = Mate.getNewLabelNode(0xffffff, 20f, 0, 0, Consts.FONT_L)

    /**
     * Detaches the free label and empties and drops the price node, so show can rebuild without
     * duplicates.
     */
    fun clear_info() {
        if (text.parent != null) {
            text.parent?.removeActor(text)
        }
        info?.run {
            Mate.removeAllNodes(this)
            if (this.parent != null) {
                this.parent?.removeActor(this)
            }
            info = null
        }
    }

    override fun close() {
        clear_info()
        text.close()

        super.close()
    }

    override fun onPrepare() {
        addBg("s", 0.85f, true, false)
        setImportantLock(true)
        setText(null, null, null, 0f, 0f, Consts.BTN_S_TEXT_POS, 0, null, false, Consts.SIZED_FLOAT(86f))
    }

    fun place_info() {
        val price = BoostersController.getCost_shuffle()
        if (price > 0) {
            val priceStr = Mate.intToText(price)

            val c_info = CombinedLabelNode.getCombinedLabelWithPrice("$", 20f, priceStr, 0, Consts.FONT_L)
            info = c_info.node

            // Centres by half the node's width, then shifts by 1.25 × TXT_PRICE_X_SHIFT; for
            // example, a width of 80 gives -40 + 1.25 × shift.
            info!!.position.x = -(MathUtils.round(c_info.width * 0.5f)).toFloat() + Consts.TXT_PRICE_X_SHIFT * 1.25f
            info!!.position.y = Consts.BTN_S_TEXT_POS.y
            info!!.alpha = 0.5f
            this.addActor(info!!)
        } else {
            text.text = Locals.getText("COMMON_free")

            text.position.y = Consts.BTN_S_TEXT_POS.y
            text.alpha = 0.5f
            addActor(text)
        }
    }

    override fun setFocus(focused: Boolean) {
        if (focused == this.onFocus) return

        if (focused) {
            text.alpha = 1f
        } else {
            text.alpha = 0.5f
        }

        super.setFocus(focused)
    }

    override fun show() {
        clear_info()

        // When the booster is unavailable, the cleared button is left as it is and is not shown.
        if (BoostersController.cond_available_shuffle) {
            super.show()
            place_info()
            important = BoostersController.cond_important_shuffle
        }
    }
}
