/*
 * Opens a marks shop panel over the fail screen and takes it down again. prepare attaches itself
 * to the fail node, builds two bottom plates, a back button and the pages swiper, and sets
 * Gui_Fail.target_pos_y to the screen height so the fail node is moved up. hide sets that target
 * back to 0 and shuts the swiper; update then waits until the fail node is almost back at 0 before
 * calling close. close tears down the children, gives swipe input back to the fail screen's own
 * pages and clears the link both ways. inFocus is true from prepare until hide.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode
import kotlin.math.abs

class Gui_Fail_MarksShop: SKNode() {

    companion object {
        /**
         * Shared by all instances, so other screens can check whether the shop is showing.
         */
        var inFocus = false
    }

    private var fail: Gui_Fail? = null
    private var on_hide = false
    private var closed = false

    private val plate_bg_s = SKSpriteNode(texture = TexturesController["gui_white_dot"])
    private val plate_w = SKSpriteNode(texture = TexturesController["gui_white_dot"])
    private val btn_back = SimpleButton()
    private val pages = Gui_Fail_MarksShop_Pages()

    fun close() {
        // Guard so close runs only once, whether it is called from update or from outside.
        if (closed) return
        btn_back.close()
        pages.close()
        Mate.removeAllNodes(node = this)
        parent?.removeActor(node = this)
        // Returns swipe input to the fail screen's own pages.
        SimpleSwiper.active_swiper = fail?.smartPages
        fail?.setMarks_shop(null)
        fail = null
        closed = true
    }

    fun hide() {
        on_hide = true
        Gui_Fail.target_pos_y = 0.0f
        pages.lock()
        pages.swiper_close()
        inFocus = false
    }

    fun prepare() {
        fail = Index.gui.fail
        fail?.addActor(node = this)
        // A full screen below the fail node's origin; with target_pos_y set to SCREEN_HEIGHT at
        // the end of prepare, the two offsets cancel.
        position.y = -Consts.SCREEN_HEIGHT

        plate_bg_s.size = CGSize(width = Consts.SCREEN_WIDTH,height = Consts.PLATE_BOTTOM_HEIGHT)
        plate_bg_s.anchorPoint.y = 1.0f
        plate_bg_s.alpha = 1.0f
        // Kept far behind every other child.
        plate_bg_s.zPosition = -545.0f
        plate_bg_s.position.y = Consts.PLATE_BOTTOM_HEIGHT
        addActor(node = plate_bg_s)
        plate_bg_s.color = Visual.set.m2_color
        plate_bg_s.colorBlendFactor = 1.0f

        plate_w.size = CGSize(width = Consts.SCREEN_WIDTH,height = Consts.PLATE_BOTTOM_HEIGHT)
        plate_w.anchorPoint.y = 1.0f
        // A tinted plate at 10% alpha laid over the opaque background plate at the same spot.
        plate_w.alpha = 0.1f
        plate_w.zPosition = -1.0f
        plate_w.position.y = plate_bg_s.position.y
        addActor(node = plate_w)
        plate_w.color = Visual.set.bottom_plate_color
        plate_w.colorBlendFactor = 1.0f

        btn_back.prepare(action = "marks_shop_back",size = Consts.BTN_S_SIZE,imageName = "gui_btn_back", isBackButton = true)
        btn_back.setText(textA = Locals.getText("COMMON_btnBack"),
                         textPos = Consts.BTN_S_TEXT_POS
        )
        btn_back.setMenuButton(true)
        btn_back.position.y = Consts.SIZED_FLOAT(123.0f, pin_top = true)+Consts.SCREEN_PADDING_BOTTOM
        addActor(node = btn_back)

        pages.prepare()
        addActor(node = pages)

        Gui_Fail.target_pos_y = Consts.SCREEN_HEIGHT

        inFocus = true
        // Also clears closed, so update and close work again after prepare.
        closed = false
    }

    fun update() {
        if (closed) return
        if (on_hide) {
            val fail_y = fail?.position?.y
            // Closes once the fail node is within 2% of the screen height of 0; for a 1000 px
            // screen that is less than 20 px.
            if (fail_y != null && abs(fail_y) < Consts.SCREEN_HEIGHT*0.02f) {
                close()
            }
            // While hiding, the pages and the button are no longer updated.
            return
        }

        pages.update()
        btn_back.update()
    }
}
