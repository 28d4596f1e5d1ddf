/*
 * Shows a short-lived header text. showText sets the text, makes it invisible and starts a 30-step
 * hold; update attaches the node to Index.gui when needed, fades it in, then fades it out and
 * detaches it.
 */
package Code

import RenneNor.SKLabelNode
import RenneNor.SKNode
import RenneNor.gameAnimF

import com.badlogic.gdx.scenes.scene2d.Group

import kotlin.math.max
import kotlin.math.min

class Gui_InGameText : SKNode() {
    private var header_hide_counter = 0f
    private val header: SKLabelNode

    init {
        header = Mate.getNewLabelNode(color = 0xFFFFFF, size_ = 40f, fontName = Consts.FONT_R)
    }

    fun prepare() {
        //
        position.y = Consts.SCREEN_CENTER_Y
        //
        header.position.x = 0f
        header.position.y = Consts.SIZED_FLOAT(454f, true)
        addActor(header)
    }

    fun showText(text: String) {
        header.text = text
        header_hide_counter = 30f
        header.alpha = 0f
    }

    fun update() {
        if (header_hide_counter > 0f) {
            if (parent == null) Index.gui.addActor(this)

            // At gameAnimF 1 the fade-in takes 4 steps, while the 0.05 fade-out below takes 20.
            header.alpha = min(1.f, header.alpha + 0.25f * gameAnimF)
            header_hide_counter -= 1f * gameAnimF
        }
        else {
            header.alpha = max(0.f, header.alpha - 0.05f * gameAnimF)

            if (header.alpha <= 0f && parent != null) {
                (parent as? Group)?.removeActor(this)
            }
        }
    }
}
