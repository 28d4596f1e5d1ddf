/*
 * Builds a full-height premium-offer popup for landscape screens on top of SimplePopup, and fades
 * a skins image in and out with it. prepare() sets the placement fields, runs the base setup, and
 * then stacks content from the top down: the skins image, a header, four bullet lines, a row of
 * five icons, a price note, and a yes/no button pair. Most vertical positions are measured from
 * the element placed just before them, so moving one item shifts everything below it. hide() reads
 * the lateinit skins, so prepare() must run first or Kotlin throws
 * UninitializedPropertyAccessException.
 */
package Foundation.Code

import Code.CGPoint
import Code.Consts
import Code.Locals
import Code.Mate
import Code.SimpleButton
import Code.SimplePopup
import Code.TexturesController
import Code.f
import Code.iAPsController
import Code.getTouchesController

import GdxExtensions.SKAlphaAction

import RenneNor.SKSpriteNode

import com.badlogic.gdx.graphics.Color

// ------------------------------------------------------------

class Popup_Premium_Landscape : SimplePopup() {
    // ----------------------------------------
    // nodes
    // ----------------------------------------
    lateinit var skins: SKSpriteNode
    // ----------------------------------------
    // functions
    // ----------------------------------------
    override fun prepare() {
        // set params
        zPosition = 1000f
        showPos = CGPoint(0f, Consts.SIZED_FLOAT(0f, true))
        height = Consts.SCREEN_HEIGHT
        // Scales whatever hide position the popup already holds, pushing the hidden spot 1.5 times
        // as far out.
        hidePosition *= 1.5f
        // The placement fields above are assigned before this call, so the base setup sees the
        // adjusted values; content and bg are used only after it.
        super.prepare()
        // Starts the content one and a half screen widths to the right of centre.
        content.position.x = Consts.SCREEN_WIDTH * 1.5f
        // BG effect
        bg.plate.color = Color.BLACK
        bg.sprite.color = Color.BLACK
        val sprite_gr = bg.sprite_gr
        // Detaches the gradient sprite from whatever actor holds it; the safe call makes this a
        // no-op when it has no parent.
        sprite_gr.parent?.removeActor(sprite_gr)
        // skins image, faded in
        skins = SKSpriteNode()
        TexturesController.putInSpriteNode(skins, "orbia_premium_skins_landscape")
        skins.setScale(1.6f)
        skins.position.y = Consts.SIZED_FLOAT(550f)
        skins.anchorPoint.x = .5f
        // Starts fully transparent so the 0.5 fade-in action below raises alpha from 0 to 1.
        skins.alpha = 0f
        val fadeIn = SKAlphaAction()
        fadeIn.alpha = 1f
        fadeIn.duration = 0.5f.f
        skins.addAction(fadeIn)
        content.addActor(skins)
        // -----------------------
        // header
        // -----------------------
        val header = Mate.getNewLabelNode(0xffffff, 85f, vertical_align = 4, fontName = Consts.FONT_B, text = Locals.getText("PREMIUM_header"))
        header.position.y = skins.position.y - Consts.SIZED_FLOAT(300f)
        content.addActor(header)
        // -----------------------
        // texts
        // -----------------------
        val textA = "• " + Locals.getText("PREMIUM_textA") + " •"
        val textB = "• " + Locals.getText("PREMIUM_textB") + " •"
        val textC = "• " + Locals.getText("PREMIUM_textC") + " •"
        val textD = "• " + Locals.getText("PREMIUM_textD") + " •"
        // posy walks downward: label A sits 100 sized units under the header, and B, C and D
        // follow one gap apart, so posy ends at D's height.
        var posy = header.position.y - Consts.SIZED_FLOAT(100f)
        val textAlabel = Mate.getNewLabelNode(0xffffff, 30f, vertical_align = 4, fontName = Consts.FONT_B, text = textA)
        textAlabel.position.y = posy
        val gap = Consts.SIZED_FLOAT(70f)
        posy -= gap
        val textBlabel = Mate.getNewLabelNode(0xffffff, 30f, vertical_align = 4, fontName = Consts.FONT_B, text = textB)
        textBlabel.position.y = posy
        posy -= gap
        val textClabel = Mate.getNewLabelNode(0xffffff, 30f, vertical_align = 4, fontName = Consts.FONT_B, text = textC)
        textClabel.position.y = posy
        posy -= gap
        val textDlabel = Mate.getNewLabelNode(0xffffff, 30f, vertical_align = 4, fontName = Consts.FONT_B, text = textD)
        textDlabel.position.y = posy
        content.addActor(textAlabel)
        content.addActor(textBlabel)
        content.addActor(textClabel)
        content.addActor(textDlabel)
        // -----------------------
        // world icons
        // -----------------------
        val world_01 = SKSpriteNode()
        val world_02 = SKSpriteNode()
        val world_03 = SKSpriteNode()
        TexturesController.putInSpriteNode(world_01, "orbia_premium_world_1")
        TexturesController.putInSpriteNode(world_02, "orbia_premium_world_2")
        TexturesController.putInSpriteNode(world_03, "orbia_premium_world_3")
        world_01.setScale(1.5f)
        world_02.setScale(1.5f)
        world_03.setScale(1.5f)
        // The icon row sits 150 sized units under the last bullet line, reusing posy as it was
        // left after label D.
        posy -= Consts.SIZED_FLOAT(150f)
        val dx = Consts.SIZED_FLOAT(125f)
        world_01.position.y = posy
        world_02.position.y = world_01.position.y
        world_03.position.y = world_01.position.y
        // Mirrors world_01 and world_03 around x = 0, with world_02 left at its default x. If
        // SIZED_FLOAT returned its argument unchanged, this gives -(125 + 70 × 1.25) = -212.5 and
        // +212.5.
        world_01.position.x = -dx - gap * 1.25f
        world_03.position.x = -world_01.position.x
        content.addActor(world_01)
        content.addActor(world_02)
        content.addActor(world_03)
        // -----------------------
        // no ads & jump icons
        // -----------------------
        val ads = SKSpriteNode()
        val jump = SKSpriteNode()
        TexturesController.putInSpriteNode(ads, "orbia_premium_no_ads")
        TexturesController.putInSpriteNode(jump, "orbia_premium_jump")
        ads.setScale(1.5f)
        jump.setScale(1.5f)
        ads.position.y = world_01.position.y
        jump.position.y = ads.position.y
        // Continuing that example, ads lands at -212.5 - 187.5 = -400 and jump at 212.5 + 193.75 =
        // 406.25, so the row is not exactly symmetric.
        ads.position.x = world_01.position.x - dx * 1.5f
        jump.position.x = world_03.position.x + dx * 1.55f
        content.addActor(ads)
        content.addActor(jump)
        // -----------------------
        // notes
        // -----------------------
        val price = iAPsController.getLocalizedPrice(iAPsController.SUBSCR_ID_WEEKLY_PREMIUM)
        // Joins the three note texts with spaces into one label. String.replace with a String
        // argument is literal, so every "$" in the joined text becomes the localized weekly price.
        val note = (Locals.getText("PREMIUM_textE") + " " + Locals.getText("PREMIUM_textF") + " " + Locals.getText("PREMIUM_textG")).replace("$", price)
        val noteLabel = Mate.getNewLabelNode(0xffffff, 30f, vertical_align = 4, fontName = Consts.FONT_BI, text = note)
        noteLabel.position.y = world_02.position.y - Consts.SIZED_FLOAT(200f)
        content.addActor(noteLabel)
        // -----------------------
        // BTN YES
        // -----------------------
        val btnYes = SimpleButton()
        btnYes.prepare("premium_yes", Consts.BTN_S_SIZE, "gui_btn_c_yes")
        btnYes.addBg("s", withImpAnim = true)
        btnYes.setText(Locals.getText("POPUP_NOTIFICATIONS_ASK_btnYes"), textPos = Consts.BTN_MC_TEXT_POS)
        btnYes.position.x = Consts.BTN_S_SHIFT_X_2
        // Both buttons share the same y and mirror each other's x, with yes on the positive side.
        btnYes.position.y = get_btn_pos_y()
        btnYes.important = true
        btnYes.tapSound = "button_clicked_yes"
        content.addActor(btnYes)
        // Registering each button in buttons is separate from adding it to content.
        buttons.add(btnYes)
        // -----------------------
        // BTN NO
        // -----------------------
        val btnNo = SimpleButton()
        btnNo.prepare("popup_hide", Consts.BTN_S_SIZE, "gui_btn_c_no", isBackButton = true)
        btnNo.addBg("s")
        btnNo.setText(Locals.getText("POPUP_NOTIFICATIONS_ASK_btnNo"), textPos = Consts.BTN_MC_TEXT_POS)
        btnNo.position.x = -Consts.BTN_S_SHIFT_X_2
        btnNo.position.y = get_btn_pos_y()
        // Dims the no button to 40% opacity.
        btnNo.alpha = .4f
        btnNo.tapSound = "button_clicked_no"
        content.addActor(btnNo)
        buttons.add(btnNo)
        // ------------------------
        // set layer
        // ------------------------
        set_layer()
        // touched pos
        getTouchesController().setFocusPos(1.0f, .5f)
    }

    /**
     * Runs the base hide first and then fades the skins image to 0 over a 0.2 duration, which is
     * shorter than its 0.5 fade-in.
     */
    override fun hide() {
        super.hide()
        val fadeOut = SKAlphaAction()
        fadeOut.alpha = 0f
        fadeOut.duration = 0.2f.f
        skins.addAction(fadeOut)
    }
}
// ------------------------------------------------------------
