/*
 * Presents a platform gift: an image, two starter-pack lines, a coin amount and a single reward
 * button. The header is repositioned after the base prepare. One y from shift_next_t_pos_y(4.31f)
 * anchors it: the header goes 80 sized units below that point and the image 10 units above. The
 * only button hides the popup and also acts as the back button.
 */
package Code

import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils

class Popup_HuaweiPresent : SimplePopup() {
    override fun prepare() {
        zPosition = 1000f
        height = Consts.SCENE_HEIGHT * .35f

        withContinueButton = false
        headerText = "HUAWEI"

        // These override the assignments above, so the popup ends with zPosition 50 and 0.4 of the
        // scene height.
        zPosition = 50f
        height = Consts.SCENE_HEIGHT * 0.4f

        super.prepare()

        // header position
        val headerPosY = shift_next_t_pos_y(4.31f)
        // If header is null, the assignment is skipped.
        header?.position?.y = headerPosY - Consts.SIZED_FLOAT(80f)

        // present image
        val bonusImage = SKSpriteNode(TexturesController.get("android_huawei"))
        bonusImage.size.width = Consts.BONUS_SIZE_POPUP.width
        bonusImage.size.height = Consts.BONUS_SIZE_POPUP.height
        bonusImage.position.y = headerPosY + Consts.SIZED_FLOAT(10f)
        content.addActor(bonusImage)

        // text
        val text = Locals.getText("POPUP_UNLOCKED_STARTER_PACK_textA")
        addText(text, false, alpha = 1f, color = 0xFFFFFF)
        val text2 = Locals.getText("POPUP_UNLOCKED_STARTER_PACK_textB")
        addText(text2, false, alpha = 1f, color = 0xFFFFFF)


        // coins 
        shift_next_t_pos_y(0.3f)
        // The label is 1.3 times the normal text size and uses Mate.intToText for the amount.
        val presentLabel = CombinedLabelNode.getCombinedLabelWithPrice("$", Consts.TXT_S_SIZE * 1.3f, Mate.intToText(Consts.COINS_PRESENT_AMOUNT), 0xFFFFFF)
        val labelNode = presentLabel.node
        // Centres the label by shifting it left by its rounded half width.
        labelNode.position.x = -MathUtils.round(presentLabel.width * 0.5f).toFloat()
        labelNode.position.y = shift_next_t_pos_y()
        content.addActor(labelNode)


        // buttons
        val btnSize = Consts.BTN_S_SIZE

        // button continue 
        val btn = SimpleButton()
        // Tapping the button and pressing back both go through "popup_hide"; no coin grant is
        // attached here.
        btn.prepare("popup_hide", btnSize, "gui_btn_c_continue", isBackButton = true)
        btn.addBg("s")
        btn.setText(Locals.getText("COMMON_btnGetReward"), textPos = Consts.BTN_MC_TEXT_POS)
        btn.position.y = get_btn_pos_y()
        btn.important = true
        btn.menuButton = true
        content.addActor(btn)
        buttons.add(btn)

        set_layer()
    }
}
