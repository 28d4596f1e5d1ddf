package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode
import RenneNor.gameAnimF

import kotlin.math.abs

/**
 * The line under a button's text that marks the focused button (tvOS). It grows and fades in on
 * focus and shrinks and fades out without it.
 */
class SimpleButton_TextUnderLine : SKNode() {

    companion object {
        private val line_height = Consts.SIZED_FLOAT(3f)
        private val line_shift_y = Consts.SIZED_FLOAT(18f)
        private val default_width = Consts.SIZED_FLOAT(86f)
    }

    private val line = SKSpriteNode(TexturesController["gui_white_dot"])
    private var fixed_size = -1f
    private var focus = false

    fun prepare(pos: CGPoint) {
        position.x = pos.x
        position.y = pos.y - line_shift_y
        line.size.width = 0f
        line.size.height = line_height
        addActor(line)
        alpha = 0f
    }

    /**
     * A size of 0 or less keeps the default width.
     */
    fun setFixed_size(size: Float) {
        fixed_size = size
    }

    fun setFocus(f: Boolean) {
        focus = f
    }

    fun update() {
        val target_w = if (focus) (if (fixed_size > 0f) fixed_size else default_width) else 0f
        val target_a = if (focus) 1f else 0f
        // Eases a quarter of the way per frame at gameAnimF 1.
        val f = 3f / gameAnimF
        line.size.width = (line.size.width * f + target_w) / (f + 1f)
        if (abs(line.size.width - target_w) < 0.5f) line.size.width = target_w
        alpha = (alpha * f + target_a) / (f + 1f)
    }
}
