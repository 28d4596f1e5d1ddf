/*
 * Shows a shop popup that holds one big crystal button over a glow sprite and a back button. Each
 * hitIt call jolts the crystal in the swipe direction, brightens the glow and throws one coin to
 * the coin counter. update eases the jolt back, and prepare lifts the coin counter above the popup
 * until the popup closes.
 */
package Foundation.Code

import Code.CGPoint
import Code.CGSize
import Code.Consts
import Code.Index
import Code.Locals
import Code.Popup_Shop
import Code.SimpleButton
import Code.SimplePopup
import Code.TexturesController

import RenneNor.SKNode
import RenneNor.SKSpriteNode
import RenneNor.gameAnimF

import com.badlogic.gdx.math.MathUtils

import kotlin.math.max

/**
 * The coin shop of subscribers: no packs to buy, a big crystal that throws a crystal to the
 * counter at every hit (a tap, or a swipe on TV).
 */
class Popup_ClickerShop : SimplePopup() {

    private val crystal_node = SKNode()
    private val crystal = SimpleButton()
    private val glow = SKSpriteNode()
    /**
     * Strength of the current jolt: 1 just after a hit, down to 0 when settled.
     */
    private var hit_counter = 0f
    private var hit_dx = 0f
    private var hit_dy = 0f

    companion object {
        private val crystal_size = CGSize(Consts.SIZED_FLOAT(300f), Consts.SIZED_FLOAT(300f))
        private val crystal_pos_y = Consts.SIZED_FLOAT(20f)
        private val hit_shift = Consts.SIZED_FLOAT(14f)
    }

    override fun prepare() {
        zPosition = 1000f
        showPos = CGPoint(0f, Consts.SIZED_FLOAT(85f, true))
        height = Consts.SCENE_HEIGHT * 0.5f
        headerText = Locals.getText("POPUP_SHOP_header")
        Index.gui.counterCoins.pushZOnTop()
        // Undoes the pushZOnTop above when the popup closes.
        callOnClose = { Index.gui.counterCoins.pushZOnNormal() }
        super.prepare()

        crystal_node.position.y = crystal_pos_y
        content.addActor(crystal_node)

        TexturesController.putInSpriteNode(glow, "gui_shop_megacrystal_b")
        glow.alpha = 0.5f
        crystal_node.addActor(glow)

        crystal.prepare("clicker_shop_hit", crystal_size, "gui_shop_megacrystal_a")
        crystal_node.addActor(crystal)
        buttons.add(crystal)

        val btn_back = SimpleButton()
        btn_back.prepare("shop_close", Popup_Shop.a_btn_size, "gui_btn_back", isBackButton = true)
        btn_back.setText(Locals.getText("COMMON_btnBack"), textSize = 17f, textPos = Popup_Shop.btn_text_pos)
        // Rounded to whole units, 25 sized units below the standard button row.
        btn_back.position.y = MathUtils.round(get_btn_pos_y() - Consts.SIZED_FLOAT(25f)).toFloat()
        btn_back.setMenuButton(true)
        content.addActor(btn_back)
        buttons.add(btn_back)

        set_layer()
    }

    /**
     * type: the swipe direction, 0 up, 1 down, 2 left, 3 right; any other value is a tap. The
     * crystal jolts that way and throws one crystal.
     */
    fun hitIt(type: Int) {
        hit_dx = when (type) { 2 -> -1f; 3 -> 1f; else -> 0f }
        // A tap leaves both at zero, so only the glow flashes and nothing moves.
        hit_dy = when (type) { 0 -> 1f; 1 -> -1f; else -> 0f }
        hit_counter = 1f
        // The coin starts at x 0 and at the popup's global show y plus the crystal's offset.
        Index.gui.throwCoins(1, 0f, SimplePopup.global_show_y + crystal_pos_y, waitAndSave = true, pauseOnPopup = false)
    }

    override fun update() {
        if (hit_counter > 0f) {
            // Drops 0.1 per frame at gameAnimF 1, so a jolt settles in ten frames; for a right
            // swipe at 0.5, the crystal sits 7 sized units right and the glow's alpha is 0.75.
            hit_counter = max(0f, hit_counter - 0.1f * gameAnimF)
            crystal_node.position.x = hit_dx * hit_shift * hit_counter
            crystal_node.position.y = crystal_pos_y + hit_dy * hit_shift * hit_counter
            glow.alpha = 0.5f + 0.5f * hit_counter
        }
        super.update()
    }
}
