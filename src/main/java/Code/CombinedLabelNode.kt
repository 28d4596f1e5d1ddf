package Code

import RenneNor.SKLabelNode
import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils

/**
 * One-line labels put together from pieces. The node's origin is the left end of the line, so
 * callers centre it by shifting it left by half the returned width.
 */
class CombinedLabelNode {

    companion object {
        private const val ALIGN_LEFT = 8

        /**
         * leftTxt with every currency mark turned into a coin icon, and the amount rightTxt right
         * after the first icon. When price names a mark found in leftTxt, the amount goes there
         * instead. A text with neither mark gets the icon (with no price mark given) and the
         * amount at its end. "$" alone gives just the icon and the amount.
         * center puts the line's middle on y = 0; otherwise the line sits on y = 0. dy moves the
         * icon up from its place. The amount uses rightFont when given, else font.
         */
        fun getCombinedLabelWithPrice(leftTxt: String, leftTxtSize: Float, rightTxt: String,
                                      color: Int = 0xFFFFFF, font: String = Consts.FONT_B,
                                      rightFont: String? = null, center: Boolean = false,
                                      currency: String = "$", price: String? = null,
                                      dy: Float? = null, icon_scale: Float = 1f): NodeWidth {
            val node = SKNode()
            val sized = Consts.SIZED_FLOAT(leftTxtSize)
            val iconSize = sized * 1.3f * icon_scale
            val gap = sized * 0.25f
            val iconGap = iconSize * 0.1f
            val iconY = (if (center) 0f else sized * 0.5f) + (dy ?: 0f)
            val valign = if (center) 1 else 0

            var x = 0f
            // set while the last piece placed was the icon, so the amount follows it closely
            var afterIcon = false
            var first = true

            fun addText(txt: String, fontName: String) {
                val t = txt.trim()
                if (t == "") return
                if (!first) x += if (afterIcon) iconGap else gap
                val label: SKLabelNode = Mate.getNewLabelNode(color, leftTxtSize, ALIGN_LEFT, valign, fontName, t)
                label.position.x = MathUtils.round(x).toFloat()
                node.addActor(label)
                x += label.calculateAccumulatedFrame().width
                afterIcon = false
                first = false
            }

            fun addIcon() {
                if (!first) x += gap
                val icon = SKSpriteNode(TexturesController["gui_coin_m"])
                icon.size.width = iconSize
                icon.size.height = iconSize
                icon.position.x = MathUtils.round(x + iconSize * 0.5f).toFloat()
                icon.position.y = MathUtils.round(iconY).toFloat()
                node.addActor(icon)
                x += iconSize
                afterIcon = true
                first = false
            }

            val amountFont = rightFont ?: font
            val priceMark = if (price != null && price != "" && leftTxt.contains(price)) price else null
            var amountPlaced = false
            var iconPlaced = false

            // split on the marks, keeping their order
            var rest = leftTxt
            while (rest != "") {
                val iCur = if (currency != "") rest.indexOf(currency) else -1
                val iPrice = if (priceMark != null) rest.indexOf(priceMark) else -1
                val next = listOf(iCur, iPrice).filter { it >= 0 }.minOrNull()
                if (next == null) {
                    addText(rest, font)
                    break
                }
                addText(rest.substring(0, next), font)
                if (next == iPrice && priceMark != null) {
                    addText(rightTxt, amountFont)
                    amountPlaced = true
                    rest = rest.substring(next + priceMark.length)
                } else {
                    addIcon()
                    // the amount follows the first icon, unless it has a mark of its own
                    if (!iconPlaced && priceMark == null) {
                        addText(rightTxt, amountFont)
                        amountPlaced = true
                    }
                    iconPlaced = true
                    rest = rest.substring(next + currency.length)
                }
            }

            if (!amountPlaced) {
                if (!iconPlaced && price == null) addIcon()
                addText(rightTxt, amountFont)
            }

            return NodeWidth(node, x)
        }

        /**
         * Two labels on one line, each with its own size, colour and font; t2 starts spacing
         * after the end of t1.
         */
        fun getCombined2(t1: String, size1: Float, color1: Int, font1: String,
                         t2: String, size2: Float, color2: Int, font2: String,
                         spacing: Float = Consts.SIZED_FLOAT(6f)): NodeWidth {
            val node = SKNode()

            val l1 = Mate.getNewLabelNode(color1, size1, ALIGN_LEFT, 0, font1, t1)
            node.addActor(l1)
            val w1 = l1.calculateAccumulatedFrame().width

            val l2 = Mate.getNewLabelNode(color2, size2, ALIGN_LEFT, 0, font2, t2)
            l2.position.x = MathUtils.round(w1 + spacing).toFloat()
            node.addActor(l2)

            return NodeWidth(node, l2.position.x + l2.calculateAccumulatedFrame().width)
        }
    }
}
