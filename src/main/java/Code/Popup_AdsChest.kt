/*
 * Builds a popup that offers a coin reward for watching a video ad, with a watch button and a
 * decline button. prepare sets the layer, height and header first, lifts the coin counter above
 * the popup, and then calls the base prepare. It then stacks the content downward through
 * shift_next_t_pos_y: an image, two text lines, and a label with the reward amount. Last, it
 * places the two buttons side by side and calls set_layer. close puts the coin counter back on its
 * normal layer before the base close runs.
 */
package Code

import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils

class Popup_AdsChest : SimplePopup() {

    /**
     * Undoes the pushZOnTop from prepare, so the coin counter does not stay above other screens
     * once the popup is gone.
     */
    override fun close() {
        Index.gui.counterCoins.pushZOnNormal()
        super.close()
    }

    override fun prepare() {
        zPosition = 500f
        height = Consts.SCENE_HEIGHT * 0.4f
        headerText = Locals.getText("POPUP_ADS_CHEST_header")

        // Keeps the coin counter visible over the popup while it is open; close reverses this.
        Index.gui.counterCoins.pushZOnTop()

        super.prepare()

        shift_next_t_pos_y(0.8f)
        //sprite
        val plate2 = SKSpriteNode(TexturesController["bonus_ads"])
        plate2.size.width = Consts.BONUS_SIZE_POPUP.width
        plate2.size.height = Consts.BONUS_SIZE_POPUP.height
        plate2.position.y = shift_next_t_pos_y(3f)
        content.addActor(plate2)

        //one
        addText(Locals.getText("POPUP_ADS_CHEST_textA"), false, 1f, color = 0xFFFFFF)
        //two
        addText(Locals.getText("POPUP_ADS_CHEST_textB"), false, 1f, color = 0xFFFFFF)
        //three
        shift_next_t_pos_y(1f)
        CombinedLabelNode.getCombinedLabelWithPrice(
            Locals.getText("POPUP_ADS_CHEST_textC"),
            Consts.TXT_S_SIZE,
            Consts.COINS_BONUS_VIDEO_REWARD.toString(),
            0xFFFFFF
        ).apply {
            // Moves the node left by half its width, rounded to a whole unit, so the
            // text-and-price label is centred on x = 0.
            node.position.x = -MathUtils.round(width * 0.5f).toFloat()
            node.position.y = shift_next_t_pos_y()
            content.addActor(node)
        }

        SimpleButton().apply {
            prepare("bonus_ads_yes", Consts.BTN_S_SIZE, "gui_btn_c_yes")
            addBg("s", withImpAnim = true)
            setText(Locals.getText("POPUP_ADS_CHEST_btnWatch"), textPos = Consts.BTN_MC_TEXT_POS)
            // The watch button sits at -BTN_S_SHIFT_X_2 and the decline button at
            // +BTN_S_SHIFT_X_2, so the pair is mirrored around the centre.
            position.x = -Consts.BTN_S_SHIFT_X_2
            position.y = get_btn_pos_y()
            important = true
            tapSound = "button_clicked_yes"
            addAdSign(Visual.set.popup_plate_color_noblur, 12.8f)
            content.addActor(this)
            buttons += this
        }

        SimpleButton().apply {
            prepare("popup_hide", Consts.BTN_S_SIZE, "gui_btn_c_no", isBackButton = true)
            addBg("s")
            setText(Locals.getText("COMMON_btnNo"), textPos = Consts.BTN_MC_TEXT_POS)
            position.x = Consts.BTN_S_SHIFT_X_2
            position.y = get_btn_pos_y()
            tapSound = "button_clicked_no"
            content.addActor(this)
            buttons += this
        }

        // Runs after every child and button has been added to content.
        set_layer()
    }
}
