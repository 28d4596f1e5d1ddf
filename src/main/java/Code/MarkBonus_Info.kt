/*
 * Builds a display node that shows a row of bonus icons, each tinted in its bonus color, above a
 * column of text lines that describe them. Every label's height comes from nextTextPosY, a cursor
 * that addText and shift_next_t_pos_y share, so text rows stack downward in the order they are
 * added. The init places the optional title on this node and one description per item on
 * description_node. It then shifts description_node left by half its width.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils

class MarkBonus_Info(values:Array<KeyValue>?, hide_title:Boolean) : SKNode()
{
    private val description_node = SKNode()
    /**
     * Y of the first text row; each added row moves it further down.
     */
    private var nextTextPosY = -Consts.SIZED_FLOAT(45f, true, true, true)

    fun addText(txt:String, to:SKNode, bold:Boolean = false, alpha:Float = 1f, horizontal_align:Int = 1, x:Float = 0f, color:Int = 0xFFFFFF)
    {
        // Empty text adds no label but still advances the cursor, so it leaves a blank row.
        if (txt != "")
        {
            val label = Mate.getNewLabelNode(color, Consts.TXT_S_SIZE, horizontal_align, fontName = (if (bold) Consts.FONT_B else Consts.FONT_L), text = txt)

            label.setAlpha(alpha)
            label.position.x = x
            label.position.y = nextTextPosY
            to.addActor(label)
        }

        shift_next_t_pos_y()
    }

    /**
     * Returns the cursor before the move. For example, with a cursor of -45, TXT_S_VSPACE of 20
     * and f of 1, it returns -45 and leaves -65, rounded to a whole number.
     */
    fun shift_next_t_pos_y(f:Float = 1f):Float
    {
        val result = nextTextPosY
        // Callers pass 0 for the step they leave to the default.
        val f = if (f != 0f) f else 1f
        nextTextPosY = MathUtils.round(nextTextPosY -Consts.TXT_S_VSPACE *f).toFloat()
        return result
    }

    fun add_item(x:Float, key:String, value_:Any?)
    {
        var node:SKSpriteNode
        val item_info = MarkBonus.get_info(key, value_)
        val container = SKNode(); container.position.x = x
        // The icon texture is chosen by the bonus key.
        node = SKSpriteNode(TexturesController.get("petskin_bonus_$key"))
        node.size.width = Consts.SIZED_FLOAT(128f, round = true)
        node.size.height = node.size.width
        node.position.y = Consts.SIZED_FLOAT(64f, round = true)
        // tint the icon fully with the bonus color
        val sprite_color = Color(); Color.rgb888ToColor(sprite_color, item_info.color); sprite_color.a = 1f
        node.setColor(sprite_color)
        node.colorBlendFactor = 1f
        container.addActor(node)
        container.addActor(item_info.node)
        // Each description line gets the same color as its icon and is added to description_node,
        // not to this node.
        addText("· "+Locals.getText("SKIN_BONUS_$key"), description_node, false, horizontal_align = 8, color = item_info.color)
        this.addActor(container)
    }

    init
    {
        if (values != null)
        {
            this.addActor(description_node)
            val values_count = values.size
            // items are laid out centered around x = 0
            var current_x = (1 - values_count.f) * 0.5f * pos_shift_x

            // The title uses the shared cursor, so it takes the first row and the descriptions
            // start one row lower.
            if (!hide_title) addText(Locals.getText("SKIN_changes"), this, true, color = 0xFFFFFF)

            for(i in values) {
                add_item(current_x, i.key, i.value)
                current_x += pos_shift_x
            }

            // This runs only after every description line exists, because the width is measured
            // from all of them.
            description_node.position.x = description_node.calculateAccumulatedFrame().width *-0.5f
        }
    }

    companion object
    {
        private val pos_shift_x = Consts.SIZED_FLOAT(128f, round = true)
    }
}
