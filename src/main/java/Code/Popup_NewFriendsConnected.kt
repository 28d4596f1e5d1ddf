/*
 * Builds a popup that announces newly connected friends and pays a coin reward for them. prepare
 * assigns the layout fields, computes reward as the per-friend bonus times the size of
 * FacebookNewPlayers.newFriends, and calls super.prepare. It then stacks the texts, the avatar row
 * and the total reward label downward through shift_next_t_pos_y, and adds a single reward button.
 * hide pays the reward that prepare computed and displayed, logs it, calls
 * FacebookNewPlayers.apply and plays a sound.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils

import kotlin.math.min

class Popup_NewFriendsConnected : SimplePopup() {

    /**
     * Set once in prepare and paid out in hide; it stays 0 until prepare runs.
     */
    private var reward : Int = 0
    private val avatarsNode : SKNode = SKNode()
    /**
     * Kept alongside avatarsNode so prepare_avatars can place every avatar in a second pass, once
     * the total count is known.
     */
    private var avatars : MutableList<SKSpriteNode> = mutableListOf()

    override fun prepare() {
        zPosition = 1000f
        height = Consts.SCENE_HEIGHT * 0.43f
        // The base continue button is turned off because prepare adds its own reward button
        // further down.
        withContinueButton = false

        headerText = Locals.getText("POPUP_NEW_FRIENDS_CONNECTED_header")

        val cnt : Int = FacebookNewPlayers.newFriends.size
        // With 3 new friends the total is 3 × COINS_BONUS_NEW_FRIEND, and it is shown on the last
        // label.
        reward = Consts.COINS_BONUS_NEW_FRIEND * cnt

        // Height, header and the button flag are assigned before this call, and all content is
        // added only after it.
        super.prepare()

        prepare_avatars()

        statistic.facebookNewFriend(cnt)

        // The single text is used only for exactly one friend, so an empty list falls through to
        // the plural text.
        if (FacebookNewPlayers.newFriends.size == 1)
            addText(Locals.getText("POPUP_NEW_FRIENDS_CONNECTED_textA_Single"))
        else
            addText(Locals.getText("POPUP_NEW_FRIENDS_CONNECTED_textA_Plural"))

        // This label shows the bonus for one friend, not the total.
        var label = CombinedLabelNode.getCombinedLabelWithPrice(Locals.getText("POPUP_NEW_FRIENDS_CONNECTED_textB"), Consts.TXT_S_SIZE, Consts.COINS_BONUS_NEW_FRIEND.toString(), 0xFFFFFF, Consts.FONT_B)
        var node = label.node
        // Moving the label left by half its width, rounded to whole units, centers it on x 0.
        node.position.x = -MathUtils.round(label.width * 0.5f).toFloat()
        node.position.y = shift_next_t_pos_y()

        content.addActor(node)

        shift_next_t_pos_y(1.5f)

        content.addActor(avatarsNode)
        avatarsNode.position.y = shift_next_t_pos_y(3f)

        addText(Locals.getText("POPUP_NEW_FRIENDS_CONNECTED_textC"), true)

        shift_next_t_pos_y(0.5f)

        // The total reward label reuses the label and node variables.
        label = CombinedLabelNode.getCombinedLabelWithPrice("$", 24f, reward.toString(), 0xFFFFFF, Consts.FONT_B)
        node = label.node
        node.position.x = -MathUtils.round(label.width * 0.5f).toFloat()
        node.position.y = shift_next_t_pos_y()

        content.addActor(node)

        val btn = SimpleButton()

        btn.prepare("popup_hide", Consts.BTN_S_SIZE, "gui_btn_c_continue", isBackButton = true)

        btn.addBg("s")

        btn.setText(Locals.getText("COMMON_btnGetReward"), textPos = Consts.BTN_MC_TEXT_POS)

        btn.position.y = get_btn_pos_y()
        btn.menuButton = true
        content.addActor(btn)

        buttons.add(btn)

        set_layer()

        // The interstitial ad timer is reset each time this popup is prepared.
        adsController.interstitialResetTimer()
    }
    /**
     * With one friend the avatar stays at x 0 and needs no centering; with no friends avatarsNode stays
     * empty.
     */
    fun prepare_avatars() {
        // spc first counts the avatars and is then reused as the spacing between them.
        var spc : Float = 0f

        for ( face_id : String in FacebookNewPlayers.newFriends)
        {
            val avatar = FacebookPlayer.getAvatar(face_id, Consts.SIZE_96.width)
            // Earlier avatars get the higher zPosition (1, 0.99, 0.98, …), which keeps their order
            // stable where they overlap.
            avatar.zPosition = (1f - spc * 0.01f)
            avatarsNode.addActor(avatar)
            avatars.add(avatar)

            spc += 1f
        }

        // spread the avatars in a row with capped spacing and center the row
        if (spc > 1f){

            // For 3 avatars the spacing is 196 / 2 = 98, under the 136 cap; for 2 avatars it is
            // min(196, 136) = 136. Both values are in SIZED_FLOAT units.
            spc = min(Consts.SIZED_FLOAT(196f) / (spc - 1), Consts.SIZED_FLOAT(136f))

            // Starting at -spc puts the first avatar at 0, and after the loop i holds the x of the
            // last avatar, which is the row width.
            var i : Float = -spc

            for (avatar in avatars){
                i += spc
                avatar.position.x = i
            }

            // Shifting by half the row width centers it: avatars at 0, 98 and 196 move avatarsNode to
            // -98.
            avatarsNode.position.x = i * -0.5f
        }

    }
    override fun hide(){

        // If the popup is not shown the call does nothing at all, not even super.hide, so no
        // reward is paid.
        if (!shown) return

        Index.gui.throwCoins(reward, y = SimplePopup.global_show_y, waitAndSave = true)

        statistic.addCrystals("fb_friend","social",reward)

        // This runs after the coins are thrown, and reward is already fixed, so it does not change
        // the amount paid.
        FacebookNewPlayers.apply()

        AudioController.playSound("reward_3")

        super.hide()
    }
}
