/*
 * Shows a blocking reward popup after a first social-network connection. Settings are assigned
 * first, super.prepare() builds the frame, and then the texts, reward image and coin label are
 * stacked downward in call order through shift_next_t_pos_y. The coin grant is deferred to
 * callOnClose, so the reward lands only when the player dismisses the popup.
 */
package Code

import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils

class Popup_FBConnectedFirst : SimplePopup() {
    override fun prepare() {
        zPosition = 1000f
        height = Consts.SCENE_HEIGHT * 0.36f

        headerText = Locals.getText("POPUP_FB_CONNECTED_header")

        withContinueButton = true
        isBlocker = true

        // Raises the coin counter above the popup while it is open; callOnClose lowers it again,
        // so these two calls must stay paired.
        Index.gui.counterCoins.pushZOnTop()
        AudioController.playSound("reward_2")

        callOnClose = {
            Index.gui.throwCoins(Consts.COINS_BONUS_CONNECTED_FB, y = SimplePopup.global_show_y, waitAndSave = true)
            statistic.addCrystals("fb_connect", "social", Consts.COINS_BONUS_CONNECTED_FB)
            Index.gui.counterCoins.pushZOnNormal()
            ButtonsController.doAction("popup_notifications_yes")
        }
        // Runs after all configuration above and before any content below is added.
        super.prepare()

        // text 
        val text = Locals.getText("POPUP_FB_CONNECTED_FIRST_textA")
        addText(text)
        val text2 = Locals.getText("POPUP_FB_CONNECTED_FIRST_textB")
        addText(text2)

        // reward 
        shift_next_t_pos_y(1f)

        val reward = SKSpriteNode(TexturesController.get("gui_shop_img_f1"))
        reward.size.width = Consts.SIZE_128.width * 1.5f
        reward.size.height = reward.size.width
        // Each shift_next_t_pos_y call supplies this item's y, so the image, and then the label,
        // stack in the order they are added.
        reward.position.y = shift_next_t_pos_y(2.5f)
        content.addActor(reward)

        // reward amount label
        val labelRewardAmount = CombinedLabelNode.getCombinedLabelWithPrice("$", Consts.TXT_S_SIZE, Consts.COINS_BONUS_CONNECTED_FB.toString(), 0xFFFFFF)
        val n2 = labelRewardAmount.node
        // Shifting left by half the label width, rounded to whole units, centres it; for example,
        // a width of 91 gives round(45.5) = 46, so x = -46.
        n2.position.x = -MathUtils.round(labelRewardAmount.width * 0.5f).toFloat()
        n2.position.y = shift_next_t_pos_y()
        content.addActor(n2)

        GameCenterController.rareCheck()
        notificationsRemoteController.tellFriendsAboutSussessConnection()
        statistic.facebookConnect(false)

        adsController.interstitialResetTimer()
    }
}
