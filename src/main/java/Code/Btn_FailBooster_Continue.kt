/*
 * Runs the continue-booster button on the fail screen. show() first clears any labels left from
 * before, then, only when BoostersController.cond_available_continue is true, shows the button and
 * calls place_info. place_info adds either a price node or the localized free label, and may add a
 * pepper icon. That icon either pulses each frame through onUpdate or shows a progress counter. A
 * red corner badge in imgM shows premium_daily_continue. onPrepare must run before updateNumber,
 * because it gives the badge its texture and puts it in the tree.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode
import RenneNor.gameAnimF

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils

class Btn_FailBooster_Continue : SimpleButton() {
    /**
     * Price node built by place_info; null when the price is not positive or after clear_info.
     */
    private var info: SKNode? = null
    private var pepper: SKNode? = null
    /**
     * Set by place_info only for the pulsing pepper form; onUpdate reads it together with the glow
     * child named "p_glow".
     */
    private var pepper_animated: Boolean = false
    /**
     * Phase in radians of the pepper pulse.
     */
    private var pepper_animated_counter = 0f
    /**
     * One label object reused across rebuilds; clear_info only detaches it, so place_info can
     * re-add it.
     */
    private val text = Mate.getNewLabelNode(0xffffff, 20f, 0, 0, Consts.FONT_L)
    private val numberPlate = SKSpriteNode()
    private val numberLabel = Mate.getNewLabelNode(0xffffff, 20f, 0, 1, Consts.FONT_B, "5")

    /**
     * Shows the badge only for a positive count, so a count of 3 reads "3", while 0 or a negative
     * count hides the badge.
     */
    private fun updateNumber() {
        val count = BoostersController.premium_daily_continue
        if (count > 0) {
            numberPlate.isVisible = true
            numberLabel.text = count.toString()
        } else {
            numberPlate.isVisible = false
        }
    }

    /**
     * Detaches and empties every node place_info may have added, so a later place_info does not
     * stack duplicates. Parts that are already absent are skipped.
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
        pepper?.run {
            Mate.removeAllNodes(this)
            if (this.parent != null) {
                this.parent?.removeActor(this)
            }
            pepper = null
        }
    }

    override fun close() {
        clear_info()
        text.close()

        super.close()
    }

    /**
     * Places the badge above the image and to its left: with shift s it sits at x = -0.95s, y = s,
     * scaled 0.8 and tinted red, with zPosition 3. It is only attached when imgM is non-null.
     */
    override fun onPrepare() {
        TexturesController.putInSpriteNode(numberPlate, "gui_btn_c_options_addon_off_b")

        addBg("s", 0.85f, true, false)
        setImportantLock(true)
        setText(null, null, null, 0f, 0f, Consts.BTN_S_TEXT_POS, 0, null, false, Consts.SIZED_FLOAT(86f))

        val shift = Consts.SIZED_FLOAT(40f)
        numberPlate.setPosition(- shift * 0.95f, shift)
        numberPlate.addActor(numberLabel)
        numberPlate.setScale(0.8f)
        numberPlate.color = Color.RED
        numberPlate.zPosition = 3.0f
        imgM?.addActor(numberPlate)
        updateNumber()
    }

    /**
     * The phase advances by 0.12 × gameAnimF each frame, and a = 0.3 × (cos + 1) runs from 0 to
     * 0.6. At phase 0, a = 0.6, so the glow alpha is 0.45 and the pepper scale is 1.09. At phase π
     * both fall to 0 and 1.
     */
    override fun onUpdate() {
        if(pepper_animated) {
            pepper?.run {
                val whiteSprite = this.findActor("p_glow") as SKNode?
                if(whiteSprite != null) {
                    pepper_animated_counter += ((gameAnimF * 0.12f))
                    val alpha = 0.3f * (MathUtils.cos(pepper_animated_counter) + 1f)

                    whiteSprite.alpha = alpha * 0.75f

                    pepper?.setScale(alpha * 0.15f + 1f)
                }
            }
        }
    }

    /**
     * A positive price builds a price node, centred by subtracting half its width and then shifted
     * by 1.25 × TXT_PRICE_X_SHIFT. For example, a width of 100 gives x = -50 + 1.25 × shift. A
     * zero or negative price shows the free label instead.
     */
    fun place_info() {
        val price = BoostersController.getCost_continue()
        if (price > 0) {
            val priceStr = Mate.intToText(price)
            val c_info = CombinedLabelNode.getCombinedLabelWithPrice("$", 20f, priceStr, 0, Consts.FONT_L)
            info = c_info.node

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

        if(BoostersController.continue_with_pepper_with_gui()) {
            pepper = SKNode()
            // In the next-continue form the icon is stacked over its glow and pulses. The other
            // form is a dimmer, static icon with a used/required counter.
            if(BoostersController.continue_with_pepper_is_next()) {
                val pepperBgNode = SKSpriteNode(TexturesController.get("gui_pepper_icon_s_a"))
                val pepperGlowNode = SKSpriteNode(TexturesController.get("gui_pepper_icon_s_b"))
                pepperGlowNode.name = "p_glow"
                pepperBgNode.size = Consts.SIZE_1 * 90f
                pepperGlowNode.size = pepperBgNode.size
                pepper?.addActor(pepperBgNode)
                pepper?.addActor(pepperGlowNode)

                pepper?.position?.x = Consts.BTN_S_SIZE.width * 0.275f
                pepper?.position?.y = Consts.BTN_S_SIZE.width * 0.575f

                pepper_animated = true
                pepper_animated_counter = -0.12f
            } else {
                val pepperBgNode = SKSpriteNode(TexturesController.get("gui_pepper_icon_s_a"))
                pepperBgNode.size = Consts.SIZE_1 * 80f
                pepperBgNode.anchorPoint.set(0.28f, 0.3646f)
                pepper?.addActor(pepperBgNode)

                val labelText = BoostersController.continue_with_pepper_counter().toString() + " / " + Consts.BOOSTER_CONTINUE_USE_FOR_PEPPER
                val counterLabel = Mate.getNewLabelNode(0xffffff, 13f, 8, 0, Consts.FONT_B, labelText)
                counterLabel.position.x = Consts.SIZED_FLOAT(40f)

                pepper?.addActor(counterLabel)
                // Centres the icon and counter as a group. With the label at x = 40 and a width of
                // 30, the pepper x is -(40 + 30) / 2 = -35.
                pepper?.position?.x = (1f)*(counterLabel.position.x + counterLabel.calculateAccumulatedFrame().size.width) * (-0.5f)
                pepper?.position?.y = MathUtils.round(Consts.BTN_S_SIZE.width * 0.5f).toFloat()

                pepper?.alpha = 0.5f
            }
            this.addActor(pepper!!)
        }
    }

    /**
     * Clearing before placing is what keeps the old price or pepper nodes from staying beside the
     * new ones.
     */
    fun reset_info() {
        clear_info()
        place_info()
    }

    /**
     * Only the free label brightens on focus; the price node and pepper keep their own alpha.
     */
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

        if (BoostersController.cond_available_continue) {
            super.show()
            place_info()
            important = BoostersController.cond_important_continue
        }
        // The badge count is refreshed even when the button stays hidden.
        updateNumber()
    }
}
