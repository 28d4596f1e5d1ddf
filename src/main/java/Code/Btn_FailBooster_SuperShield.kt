/*
 * Runs the super-shield button, whose look check_active picks from three states. While a shield is
 * running, it shows a locked countdown or ∞ with a pulsing icon. With ads disabled, it offers a
 * purchase at a price or for free. With ads enabled, it offers a bonus-time video reward. show()
 * calls check_active(true) to force the state's setup, and update() calls it every frame while the
 * button is shown. Without force, setup runs only when mc or active_node is hidden, so most frames
 * only refresh the timer and pulse.
 */
package Code

import RenneNor.SKLabelNode
import RenneNor.SKNode
import RenneNor.SKSpriteNode
import RenneNor.gameAnimF

import com.badlogic.gdx.math.MathUtils

class Btn_FailBooster_SuperShield : SimpleButton() {
    /**
     * May be null when addAdSign returns none, so every use is null-guarded.
     */
    private var adSign: SKSpriteNode? = null

    private val text = Mate.getNewLabelNode(0xffffff, 20f, 0, 0, Consts.FONT_L)

    /**
     * Built once in onPrepare; later only its isHidden changes, so the price it shows is not
     * recomputed.
     */
    private var info = SKNode()

    private var pulseCounter = 0f
    private val active_node = SKNode()

    /**
     * force reapplies the current state's setup even when no visibility change would trigger it.
     */
    fun check_active(force: Boolean = false) {
        if (force) {
            if (!adsController.disabled) {
                info.isHidden = true
            }
        }

        // Either a positive frame counter or super_shield_start counts as an active shield.
        if (BoostersController.supershield_counter > 0 || MarkBonus.super_shield_start) {
            info.isHidden = true
            text.isHidden = false
            if (this.active_node.isHidden || force) {
                this.active_node.isHidden = false
                this.mc.isHidden = true

                this.text.alpha = 1F

                this.important = false
                this.setLock(true)
            }

            if (MarkBonus.super_shield_start) {
                this.text.text = "\u221e"
            } else {
                // Converts the frame counter to whole seconds. With 60 fps, 3725 frames gives 62
                // seconds, which is 1 minute and seconds 2, padded to "02".
                val secondsAll = MathUtils.floor(Consts.DEFAULT_GAME_FPS_INV * BoostersController.supershield_counter).i
                val seconds = secondsAll % 60
                val minutes = secondsAll / 60
                var secondsString: String
                secondsString = if (seconds > 9) {
                    seconds.toString()
                } else {
                    "0" + seconds
                }
                // The separator blinks with the frame remainder. At 60 fps, a remainder of 30–59
                // shows "1:02" and a remainder of 0–29 shows "1 02".
                if ((BoostersController.supershield_counter % Consts.DEFAULT_GAME_FPS) >= Consts.DEFAULT_GAME_FPS * 0.5f) {
                    text.text = "$minutes:$secondsString"
                } else {
                    text.text = "$minutes $secondsString"
                }
            }

            val whiteSprite = this.active_node.findActor("imgB") as SKNode?
            if (whiteSprite != null) {
                // The phase grows by π × gameAnimF / fps per frame, so alpha = 0.5 − 0.5cos runs
                // from 0 to 1 and back over 2 × fps frames, which is two seconds when gameAnimF is
                // 1.
                this.pulseCounter += Consts.DEFAULT_GAME_FPS_INV * Float.pi * gameAnimF
                val alpha = 0.50f - 0.5f * MathUtils.cos(this.pulseCounter)
                whiteSprite.alpha = alpha
            }
        } else {
            if (adsController.disabled) {
                this.adSign?.setVisible(false)
                if (this.mc.isHidden || force) {
                    this.paramBool = true
                    this.mc.isHidden = false
                    this.active_node.isHidden = true

                    val printCost = BoostersController.getCost_superShield()

                    // A positive price shows the prebuilt price node and hides the text; otherwise
                    // the text shows the free label at half alpha.
                    if (printCost > 0) {
                        info.isHidden = false
                        this.text.isHidden = true

                    } else {
                        info.isHidden = true
                        this.text.text = Locals.getText("COMMON_free")
                        this.text.alpha = 0.5f
                        this.text.isHidden = false
                    }

                    this.setLock(false)

                    this.important = false
                }
            } else {
                if (this.mc.isHidden || force) {
                    this.paramBool = false
                    this.mc.isHidden = false
                    this.active_node.isHidden = true

                    // The base duration plus the bonus fills the "$" slot of the localized text. A
                    // total of 5 picks the plural text and inserts "+5", then the whole string is
                    // uppercased.
                    val totalDuration = Consts.BOOSTER_SUPERSHIELD_DURATION + MarkBonus.super_shield_time
                    var text = ""
                    if (totalDuration > 1) {
                        text = Locals.getText("FAIL_SUPERSHIELD_textBonus_plural").replace("$", "+" + (totalDuration).toString())
                    } else {
                        text = Locals.getText("FAIL_SUPERSHIELD_textBonus_single").replace("$", "+" + (totalDuration).toString())
                    }
                    this.text.text = text.uppercase()
                    this.text.alpha = 0.5f

                    this.setLock(false)

                    // The ad sign appears once used_supershield reaches the free allowance.
                    this.adSign?.setVisible(BoostersController.used_supershield >= Consts.BOOSTER_FREE_SUPERSHIELD)
                }

                // Importance is set as soon as a rewarded video is ready and is not cleared by
                // this branch.
                if (!this.important) {
                    if (adsController.rewardBasedVideoIsReady()) {
                        this.important = true
                    }
                }
            }
        }
    }

    override fun close() {
        text.close()

        super.close()
    }

    /**
     * The glow is added before the half-alpha icon and is named "imgB", so check_active can find
     * it and pulse it.
     */
    override fun onPrepare() {
        addBg("s", 0.85f, true, false)
        this.setImportantLock(true)

        val supershield_icon_a_normal = SKSpriteNode(TexturesController.get("gui_supershield_icon_big_a"))
        supershield_icon_a_normal.size.width = Consts.SIZED_FLOAT(144f)
        supershield_icon_a_normal.size.height = supershield_icon_a_normal.size.width

        val supershield_icon_b_glow = SKSpriteNode(TexturesController.get("gui_supershield_icon_big_b"))
        supershield_icon_b_glow.size.width = supershield_icon_a_normal.size.width
        supershield_icon_b_glow.size.height = supershield_icon_b_glow.size.width
        supershield_icon_b_glow.name = "imgB"

        this.active_node.addActor(supershield_icon_b_glow)
        this.active_node.addActor(supershield_icon_a_normal)
        supershield_icon_a_normal.alpha = 0.5f
        this.addActor(this.active_node)

        this.addActor(this.text)

        // Uses getCost_superShield(true) for the price shown whenever the purchase state is
        // chosen.
        val c_info = CombinedLabelNode.getCombinedLabelWithPrice("$", 20f, Mate.intToText(BoostersController.getCost_superShield(true)), 0, Consts.FONT_L)
        info = c_info.node

        info.position.x = -(MathUtils.round(c_info.width * 0.5f)).toFloat() + Consts.TXT_PRICE_X_SHIFT * 1.25f
        info.position.y = Consts.BTN_S_TEXT_POS.y
        info.alpha = 0.5f
        this.addActor(info)

        setText(null, null, null, 0f, 0f, Consts.BTN_S_TEXT_POS, 0, null, false, Consts.SIZED_FLOAT(86f))

        adSign = addAdSign(this, Visual.set.popup_plate_color_noblur, 12.8f, 0.85f).also { it?.setScale(0.85f) }
    }

    override fun setFocus(focused: Boolean) {
        if (focused == this.onFocus) return

        if (focused) {
            this.text.alpha = 1f
        } else {
            this.text.alpha = 0.5f
        }

        super.setFocus(focused)
    }

    /**
     * Does nothing when the booster is unavailable. Otherwise it refreshes the ad sign and its
     * label colour, then forces the state before super.show, so the first shown frame already
     * matches it.
     */
    override fun show() {
        if (BoostersController.cond_available_supershield) {
            adSign?.setVisible(BoostersController.used_supershield >= Consts.BOOSTER_FREE_SUPERSHIELD)
            adSign?.let {
                val label = it.findActor("label") as SKLabelNode?
                label?.fontColor = Visual.set.popup_plate_color_noblur
            }

            text.position.y = Consts.BTN_S_TEXT_POS.y

            check_active(true)

            super.show()
        }
    }

    /**
     * Only while the button is shown does the per-frame check keep the countdown and pulse moving,
     * and switch states when the shield starts or ends.
     */
    override fun update() {
        super.update()

        if (shown) {
            check_active()
        }
    }
}
