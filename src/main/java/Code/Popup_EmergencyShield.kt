/*
 * Decides after a failure whether to offer an emergency shield, and if so pauses the game, zooms
 * the game layer and the background toward the pet, and queues this popup as urgent. The popup
 * shows a pulsing icon, two text lines, a yes button labelled with either a video offer or a coin
 * price, a no button, a sliding remove-ads button and an optional countdown bar. Companion flags
 * tie the two together: close() runs checkOnPopupClose, which grants the shield, unpauses and
 * clears isActive only when waitingRewardOnClose is set. update() drives the pulse, the remove-ads
 * button and the countdown.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode
import RenneNor.gameAnimF

import com.badlogic.gdx.math.MathUtils

import kotlin.math.max
import kotlin.math.min

class Popup_EmergencyShield : SimplePopup() {
    // global
    companion object {
        /**
         * Counts prepared popups; tryCloseCounter reads it before prepare() increments it, so only
         * the first popup since start gets a countdown of at least 15.
         */
        var shownCounter = 0
        /**
         * Set by choose_style before the popup is built; prepare() reads it to pick the video
         * label or the price label for the yes button.
         */
        var withVideo = false
        /**
         * Gate for checkOnPopupClose: the shield is granted and the game unpaused only while this
         * is true.
         */
        var waitingRewardOnClose = false
        /**
         * The JvmName keeps the generated getter from clashing on the JVM with the isActive()
         * function below, which has the same signature.
         */
        @get:JvmName("isActiveGet") var isActive = false
        fun isActive(): Boolean = isActive

        /**
         * Set once updateCloseCounter has drawn the bar while active; tryStopCloseCounter does
         * nothing until then.
         */
        var close_counter_shown = false
        var close_counter_active = false

        /**
         * Returns true only when the popup was queued; every failed condition returns false and
         * leaves the game unpaused.
         */
        fun checkOnFail(): Boolean {
            if (!Consts.OS_tvOS && !adsController.disabled) {
                if (!Vars.anySubscriptionOn) {
                    // Cleared first, so closing the new popup grants nothing unless
                    // close_with_reward or close_on_remove_ads sets it again.
                    waitingRewardOnClose = false

                            // No offer while another popup is open.
                            if (!Index.gui.atPopup()) {
                                var tile = Vars.getProgress()

                                // The saved progress level must be at least the minimum level and
                                // no higher than the current standing level.
                                if (tile.level < Consts.BOOSTER_EMERGENCY_SHIELD_MINLEVEL) return false
                                if (tile.level > Vars.standLevel) return false

                                // A tile of 0 on either side means there is nothing to compare, so
                                // no offer.
                                if (tile.tile == 0 || Vars.standTile == 0) return false
                                // World 1000 only needs the standing tile to be the best tile or
                                // above 1. Other worlds also cap the gap: with a delta of 3, best
                                // tile 10 and standing tile 6 give 4 > 3, so the offer is
                                // rejected.
                                if (Vars.world == 1000) {
                                    if (Vars.standTile != tile.tile && Vars.standTile <= 1) return false
                                } else {
                                    if (tile.tile - Vars.standTile > Consts.BOOSTER_EMERGENCY_SHIELD_BEST_TILE_DELTA) return false
                                    if (Vars.standTile != tile.tile && Vars.standTile < Consts.BOOSTER_EMERGENCY_SHIELD_MIN_TILE) return false
                                }

                                isActive = true

                                // Must run before the popup is constructed, because prepare()
                                // reads withVideo.
                                choose_style()

                                // Stays paused until checkOnPopupClose grants the shield.
                                Vars.gamePaused = true

                                // pet position converted into the zoomer's coordinate space
                                val zoomer = Index.game!!.zoomer
                                // Walks from the pet up the parent_2 chain to map the pet's origin
                                // to scene space. At each level the point is scaled, rotated by
                                // the negated rotation and offset by the position. Example: pet at
                                // (10,0) inside a parent at (100,50) with scale 2 and no rotation
                                // gives (10,0), then (10*2+100, 0*2+50) = (120,50).
                                var pet: SKNode? = Index.game!!.pet
                                var emptyTile = CGPoint.zero
                                if (zoomer != null) {
                                    while (pet != null) {
                                        val angle = -pet.rotation
                                        val scaleX = pet.scaleX
                                        val scaleY = pet.scaleY
                                        val x = pet.position.x
                                        val y = pet.position.y
                                        if (angle == 0f) {
                                            if (scaleX == 1f && scaleY == 1f) {
                                                emptyTile.x += x
                                                emptyTile.y += y
                                            } else {
                                                emptyTile.x = emptyTile.x * scaleX + x
                                                emptyTile.y = emptyTile.y * scaleY + y
                                            }
                                        } else {
                                            val cos = MathUtils.cos(angle)
                                            val sin = MathUtils.sin(angle)
                                            val scaledX = emptyTile.x * scaleX
                                            val scaledY = emptyTile.y * scaleY
                                            emptyTile.x = scaledY * sin + scaledX * cos + x
                                            emptyTile.y = scaledY * cos + scaledX * -sin + y
                                        }
                                        pet = pet.parent_2
                                    }
                                    // Converts the scene point into the zoomer's local space so it
                                    // can serve as the zoom pivot.
                                    zoomer.sceneToLocal(emptyTile)
                                }
                                // Pulses the game layer to 1.05 around the pet point.
                                Visual.scaleNodeInOut(zoomer, 1.05f, 0.1f, 0.25f, emptyTile)

                                // pet position converted into the background's coordinate space
                                val bg = Index.bg
                                // Both values are reset because the first walk consumed pet and
                                // mutated emptyTile.
                                pet = Index.game!!.pet
                                emptyTile = CGPoint.zero
                                if (bg != null) {
                                    while (pet != null) {
                                        val angle = -pet.rotation
                                        val scaleX = pet.scaleX
                                        val scaleY = pet.scaleY
                                        val x = pet.position.x
                                        val y = pet.position.y
                                        if (angle == 0f) {
                                            if (scaleX == 1f && scaleY == 1f) {
                                                emptyTile.x += x
                                                emptyTile.y += y
                                            } else {
                                                emptyTile.x = emptyTile.x * scaleX + x
                                                emptyTile.y = emptyTile.y * scaleY + y
                                            }
                                        } else {
                                            val cos = MathUtils.cos(angle)
                                            val sin = MathUtils.sin(angle)
                                            val scaledX = emptyTile.x * scaleX
                                            val scaledY = emptyTile.y * scaleY
                                            emptyTile.x = scaledY * sin + scaledX * cos + x
                                            emptyTile.y = scaledY * cos + scaledX * -sin + y
                                        }
                                        pet = pet.parent_2
                                    }
                                    bg.sceneToLocal(emptyTile)
                                }
                                // The background gets a gentler 1.025 pulse around the same pet,
                                // mapped into its own space.
                                Visual.scaleNodeInOut(bg, 1.025f, 0.1f, 0.25f, emptyTile)

                                Index.gui.addPopup(Popup_EmergencyShield(), urgent = true)

                                return true
                            }
                }
            }

            return false
        }

        fun choose_style() {
            withVideo = false
            // Video is offered only when ads are enabled, a rewarded video is ready, the device is
            // not tvOS and no subscription is on.
            if (!adsController.disabled && adsController.rewardBasedVideoIsReady() && !Consts.OS_tvOS && !Vars.anySubscriptionOn) withVideo = true
        }

        /**
         * Sets the flag before hiding, so the reward is granted when close() runs
         * checkOnPopupClose.
         */
        fun close_with_reward() {
            waitingRewardOnClose = true

            Index.gui.hidePopup()
        }

        /**
         * Grants the shield at once through checkOnPopupClose instead of waiting for the popup to
         * close.
         */
        fun close_on_remove_ads() {
            waitingRewardOnClose = false

            waitingRewardOnClose = true

            checkOnPopupClose()
        }

        /**
         * A second call after a grant does nothing, because the flag is cleared here.
         */
        fun checkOnPopupClose() {
            if (!waitingRewardOnClose) return

            BonusesController.addEmergencyShield()

            Vars.gamePaused = false

            isActive = false
            waitingRewardOnClose = false
        }

        /**
         * Stops the countdown only after it has been drawn; updateCloseCounter then hides the bar
         * on its next frame.
         */
        fun tryStopCloseCounter() {
            if (!close_counter_shown) return

            close_counter_active = false
            close_counter_shown = false
        }
    }

    // private
    private val imgA = SKSpriteNode(TexturesController.get("gui_emergencyshield_icon_big_a"))
    /**
     * Overlay on imgA whose alpha and scale pulse in update().
     */
    private val imgB = SKSpriteNode(TexturesController.get("gui_emergencyshield_icon_big_b"))
    /**
     * Added to the popup itself rather than to content, and slid in and out by update().
     */
    private var btn_noads: Btn_RemAds? = null
    /**
     * Phase of the icon pulse; it keeps growing for as long as the popup is shown.
     */
    private var anim_counter: Float = 0f
    private var close_counter: Float = 0f
    /**
     * Starting countdown value, kept so the bar width can be drawn as the fraction remaining.
     */
    private var close_counter_max: Float = 0f
    /**
     * Turned off when the countdown expires or is stopped, which ends all countdown work.
     */
    private var with_close_counter: Boolean = false
    private var close_counter_bg: SKSpriteNode? = null
    private var close_counter_node: SKNode? = null

    // overrides
    override fun prepare() {
        zPosition = 500f

        setHeight((Consts.SCENE_HEIGHT * 0.37f))
        headerText = Locals.getText("POPUP_ZERO_SHIELDS_header")

        // Lifts the coin counter above the popup; close() restores it.
        Index.gui.counterCoins.pushZOnTop()

        tryCloseCounter()

        super.prepare()

        // ICON
        shift_next_t_pos_y(1.25f)
        imgA.size = Consts.SIZE_1 * 166f

        imgA.position.y = shift_next_t_pos_y(3.25f)
        this.content.addActor(imgA)

        imgB.size = imgA.size
        imgB.position.y = imgA.position.y
        this.content.addActor(imgB)

        // TEXT
        var str = Locals.getText("POPUP_ZERO_SHIELDS_text1")

        addText(str, false, 1f, color = 0xFFFFFF)

        str = Locals.getText("POPUP_ZERO_SHIELDS_text2")

        addText(str, false, 1f, color = 0xFFFFFF)

        // BUTTON
        var button = Btn_EmergencyShield_Yes()
        button.prepare(
            "emergency_shield_yes", Consts.BTN_S_SIZE, "gui_btn_c_yes")
        button.addBg("s")
        // Empty text, because the video label or the price label added below fills the text area.
        button.setText(textA = "", textPos = Consts.BTN_MC_TEXT_POS, fixed_size = Consts.SIZED_FLOAT(86f))

        // Yes sits left of centre and no sits right, at mirrored offsets.
        button.position.x = -Consts.BTN_S_SHIFT_X_2

        button.position.y = get_btn_pos_y()

        button.important = true
        button.tapSound = "button_clicked_yes"

        if (withVideo) {
            val textLabel = Mate.getNewLabelNode(0xFFFFFF, 20f, fontName = Consts.FONT_L)
            textLabel.setText(Locals.getText("POPUP_SHOP_btnVideoOffer"))
            textLabel.position.y = Consts.BTN_MC_TEXT_POS.y
            textLabel.alpha = 0.5f
            textLabel.setName("text")
            button.addActor(textLabel)
            addAdSign(button,  Visual.set.popup_plate_color_noblur, 12.8f)
        }
        else {
            val price = CombinedLabelNode.getCombinedLabelWithPrice(
                "$",
                20f,
                Mate.intToText(Consts.BOOSTER_COST_EMERGENCY_SHIELD),
                font = Consts.FONT_L
                )
            val node = price.node
            // Centres the price. Example: width 41 gives -round(20.5) = -21, plus 1.25 times the
            // price shift.
            node.position.x = -MathUtils.round(price.width * 0.5f) + (Consts.TXT_PRICE_X_SHIFT * 1.25f)
            node.position.y = Consts.BTN_MC_TEXT_POS.y
            node.alpha = 0.5f
            node.name = "info"
            button.addActor(node)
        }

        this.content.addActor(button)
        buttons.add(button)

        var button1 = SimpleButton()
        // Marked as the back button, so going back acts like tapping no.
        button1.prepare("emergency_shield_no", Consts.BTN_S_SIZE, "gui_btn_c_no", isBackButton = true); button1.important = true
        button1.addBg("s")
        button1.setText(textA = Locals.getText("COMMON_btnNo"),
             textPos = Consts.BTN_MC_TEXT_POS)
        button1.position.x = Consts.BTN_S_SHIFT_X_2

        button1.position.y = get_btn_pos_y()

        button1.tapSound = "button_clicked_no"
        button1.setMenuButton(true)

        this.content.addActor(button1)
        buttons.add(button1)

        // REMOVE_ADS

        btn_noads = Btn_RemAds()

        btn_noads?.setWith_price(true)

        btn_noads?.prepare("emergency_shield_noads", Consts.BTN_S_SIZE, "gui_btn_noads", null, true)
        btn_noads?.setText(textA = Locals.getText("ROOM_FAIL_btnRemoveAds"), textPos = Consts.BTN_S_TEXT_POS)
        // Lines up with the fail screen's second button in scene space, minus this popup's y,
        // lowered by three quarters of the banner height.
        btn_noads?.setShowTransform(CGPoint(0f, Gui_Fail.pos_y_btnB - this.position.y - (adsController.bannerSize.height * 0.75f)), delay = 30)
        // When hidden, it slides 30% of the screen height below its shown position.
        btn_noads?.setHideTransform(CGPoint(btn_noads!!.showPos.x, btn_noads!!.showPos.y - Consts.SCREEN_HEIGHT * 0.3f))
        this.addActor(btn_noads!!)
        buttons.add(btn_noads!!)

        // Attaches the countdown bar only when tryCloseCounter enabled it.
        addCloseCounter(button1)

        set_layer(1)
        shownCounter++
    }

    override fun close() {
        // Runs before super.close(), so a pending reward is granted while the popup is closing.
        checkOnPopupClose()

        Index.gui.counterCoins.pushZOnNormal()

        super.close()
    }

    override fun update() {
        super.update()

        updateCloseCounter()
        if (shown) {
            // The phase advances by 0.075 per animation frame. cosNorm runs from 0 to 1: at phase
            // 0 imgB has alpha 0.2 and scale 1.15, and at π it has alpha 0 and scale 1.
            anim_counter += gameAnimF * 0.075f
            val cosNorm = (MathUtils.cos(anim_counter) + 1f) * 0.5f
            imgB.alpha = 0.2f * cosNorm
            imgB.setScale(1f + cosNorm * 0.15f)

            // The remove-ads button follows the popup's visibility, showing with it and hiding
            // when it hides.
            btn_noads?.let { if (!it.shown) it.show() }
        }
        else {
            btn_noads?.let { if (it.shown) it.hide() }
        }
    }

    fun addCloseCounter(btn: SimpleButton) {
        if (!with_close_counter) return

        this.content.addActor(close_counter_node!!)
    }

    /**
     * The countdown is enabled only for a close time in (0, 30]. It builds a full-screen-wide bar
     * 3 units high, anchored at its bottom-left and starting transparent, and places it at the
     * popup's left screen edge and bottom.
     */
    fun tryCloseCounter() {
        close_counter_active = true
        close_counter_shown = false

        with_close_counter = (Consts.BOOSTER_EMERGENCY_SHIELD_POPUP_CLOSE_TIME <= 30f && Consts.BOOSTER_EMERGENCY_SHIELD_POPUP_CLOSE_TIME > 0f)
        if (!with_close_counter) return

        close_counter = Consts.BOOSTER_EMERGENCY_SHIELD_POPUP_CLOSE_TIME

        if (shownCounter < 1) { close_counter = max(close_counter, 15.f) }

        close_counter_max = close_counter

        close_counter_node = SKNode()

        close_counter_bg = SKSpriteNode(TexturesController.get("gui_white_dot"))
        close_counter_bg?.size?.width = Consts.SCREEN_WIDTH
        close_counter_bg?.size?.height = (Consts.SIZED_FLOAT(3f))
        close_counter_bg?.anchorPoint?.x = (0f)
        close_counter_bg?.anchorPoint?.y = (0f)
        close_counter_bg?.alpha = (0f)

        close_counter_node?.addActor(close_counter_bg!!)

        close_counter_node?.position?.x = -Consts.SCREEN_WIDTH * 0.5f
        close_counter_node?.position?.y = -height * 0.5f
    }

    /**
     * The bar width is the fraction remaining; for example, 7.5 left of 15 draws half the width.
     * Time runs down only while the popup is shown.
     */
    fun updateCloseCounter() {
        if (!with_close_counter) return
        if (close_counter_bg == null) return
        if (content.position.x >= Consts.SIZED_FLOAT(20f)) return //если окно показывается то не отображать

        if (close_counter_active) {
            close_counter_shown = true
            if (shown) { close_counter -= gameAnimF * Consts.DEFAULT_GAME_FPS_INV}
            close_counter_bg!!.xScale = (close_counter/close_counter_max)

            // On expiry, plays the no sound and dispatches the no button's action as if it were
            // tapped, then turns the countdown off so this happens once.
            if (close_counter <= 0) {
                with_close_counter = false

                AudioController.playSound("button_clicked_no")
                ButtonsController.doAction("emergency_shield_no")
                close_counter_bg!!.alpha = 0f
            }
            else {
                // Fades the bar in by 0.1 per animation frame, capped at fully opaque.
                close_counter_bg!!.alpha = min(1f, close_counter_bg!!.alpha + gameAnimF * 0.1f)
            }
        } else {
            // Reached after tryStopCloseCounter; hides the bar for good.
            close_counter_bg!!.alpha = 0f
            close_counter_bg!!.isHidden = true
            with_close_counter = false
        }
    }
}
