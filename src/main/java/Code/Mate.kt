/*
 * Collects static helpers for weighted and excluded random picks, number and time formatting, and
 * scene-graph math. Several of the helpers, such as nodeOnScreen, nodeInScreenHierarchy and
 * nodeGlobalPos, read Vars.gameScene and assert that it is non-null. The tree helpers recurse
 * depth-first through children before acting on the node itself.
 */
package Code

import RenneNor.SKLabelNode
import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.utils.TimeUtils

abstract class Mate {
    companion object
    {
        fun isConnectedToNetwork(): Boolean {
            return OSFactory.platformUtils.isInternet()
        }

        fun openURL(url: String) {
            OSFactory.platformUtils.openLink(url)
        }

        /* generates float in range 0..1 */
        fun random(): Float {
            return MathUtils.random()
        }

        // Picks an index weighted by its share of the total. For [1,3], a roll in 0..4 below 1
        // gives 0 and anything else gives 1. Zero or one entries return 0, and an all-zero array
        // also returns 0, because no roll is below 0.
        fun randomFromChances(chances: FloatArray): Int {
            if (chances.count() <= 1) return 0
            val chances_total = chances.sum()
            val chance = Mate.random() * chances_total
            var result = 0
            var current_chance = 0f
            for (i in 0 until chances.count()) {
                current_chance += chances[i]
                if (chance < current_chance) {
                    result = i
                    break
                }
            }
            return result
        }

        // Returns a value from min to max inclusive. When not_equal_to is in range, it draws from
        // a range one smaller and moves results at or above the excluded value up by one. For min
        // 0, max 3 and exclusion 1, draws of 0..2 map to 0, 2 and 3.
        fun randomInt(min: Int, max: Int, not_equal_to: Int): Int {
            if (not_equal_to < min || not_equal_to > max) {
                return min + (Mate.random() * (max.f + 1f - min.f)).i
            } else {
                var result = min + (Mate.random() * (max.f - min.f)).i
                if (result >= not_equal_to) result++
                return result
            }
        }

        // For example, 0.256 gives "26%".
        fun float2Percent(f: Float, symbol: Boolean = true): String {
            return if (symbol) "${MathUtils.round(f * 100)}%" else "${MathUtils.round(f * 100)}"
        }

        fun currS():Double
        {
            // Integer division drops the milliseconds before the conversion, so the result is
            // whole seconds.
            return (TimeUtils.millis()/1000).toDouble()
        }

        // For example, 90061 splits into 1 day, 1 hour, 1 minute and 1 second.
        fun secondsToDHMS(seconds:Int):DHMS
        {
            var rest = seconds
            val d = rest/86400; rest -= d*86400
            val h = rest/3600; rest -= h*3600
            val m = rest/60; rest -= m*60
            val s = rest
            return DHMS(d, h, m, s)
        }

        // Peels off groups of three digits from the right and zero-pads each inner group. For
        // example, 1005 becomes "1 005" and 1234567 becomes "1 234 567". Values below 1000,
        // including negatives, come back with no separator.
        fun intToText(value:Int = 0, separator:String = " "):String
        {
            var result = ""
            var rest = value
            var tree_digits:Int
            while (rest >= 1000)
            {
                tree_digits = rest % 1000
                if (tree_digits < 10) { result = "$separator${"00$tree_digits"}$result" } else
                if (tree_digits < 100) { result = "$separator${"0$tree_digits"}$result" } else
                result = "$separator${"$tree_digits"}$result"
                rest = rest / 1000
            }
            return "$rest$result"
        }

        // Returns false for nodes outside the game scene. Otherwise the global position must lie
        // within the screen rectangle widened by gap on every side.
        fun nodeOnScreen(node:SKNode, gap:Float):Boolean
        {
            if (!nodeInScreenHierarchy(node)) return false

            val pos = nodeGlobalPos(node)
            if (pos.x < -gap) return false
            if (pos.y < -gap) return false
            if (pos.x > Consts.SCREEN_WIDTH+gap) return false
            if (pos.y > Consts.SCREEN_HEIGHT+gap) return false
            return true
        }

        // Walks from the node up to the root. At each level it applies that node's scale, then its
        // negated rotation, then its position to the running point. It finally passes the point to
        // sceneToLocal.
        fun nodeGlobalPos(node:SKNode):CGPoint
        {
            val result = CGPoint.zero
            val gameScene = Vars.gameScene!!

            if (gameScene != null) {
                var current: SKNode? = node
                while(current != null) {
                    val pos_yrot = -current.rotation
                    val pos_xs = current.scaleX
                    val pos_ys = current.scaleY
                    val pos_x = current.position.x
                    val pos_y = current.position.y
                    if (pos_yrot != 0f) {
                        val cs = MathUtils.cos(pos_yrot)
                        val sn = MathUtils.sin(pos_yrot)
                        val px = result.x * pos_xs
                        val py = result.y * pos_ys
                        result.x = px * cs + py * sn + pos_x
                        result.y = px * -sn + py * cs + pos_y
                    } else {
                        if (pos_xs != 1f || pos_ys != 1f) {
                            result.x = result.x * pos_xs + pos_x
                            result.y = result.y * pos_ys + pos_y
                        } else {
                            result.x += pos_x
                            result.y += pos_y
                        }
                    }
                    current = current.parent
                }
                gameScene.sceneToLocal(result)
            }

            return result
        }

        fun nodeInScreenHierarchy(node:SKNode):Boolean
        {
            return node.isDescendantOf(Vars.gameScene!!)
        }

        // Sums the zPosition of the node and all of its ancestors, recursively.
        fun getNodeZPos(node:SKNode):Float
        {
            if (node.parent != null) return node.zPosition + getNodeZPos(node.parent!!)
            return node.zPosition
        }

        // Changes the local z so that the summed z equals value. For example, with a local z of 1,
        // a sum of 5 and a target of 8, the local z becomes 4. Nodes with no parent or no
        // grandparent are left unchanged.
        fun setNodeGlobalZPos(node:SKNode, value:Float)
        {
            if (node.parent == null || node.parent!!.parent == null) return
            val own_pos = node.zPosition
            node.zPosition = own_pos+ (value- getNodeZPos(node))
        }

        // The color is read as 0xRRGGBB with alpha forced to 1. The font size is passed through
        // SIZED_FLOAT and then scaled, and text is set only when it is non-empty.
        fun getNewLabelNode(color:Int = 0, size_:Float, horizontal_align:Int = 1,
                            vertical_align:Int = 4, fontName:String, text:String? = ""):SKLabelNode
        {
            val label = Code.SKLabelNode(fontName)
            val label_color = Color(); Color.rgb888ToColor(label_color, color); label_color.a = 1f
            label.setFontColor(label_color)
            label.setFontSize(Consts.SIZED_FLOAT(size_)*1.4076923f)
            label.setHorizontalAlignmentMode(horizontal_align)
            label.setVerticalAlignmentMode(vertical_align)
            if (!text.isNullOrEmpty()) label.setText(text)

            return label
        }

        // Counts decimal digits, plus one for a minus sign, so -123 gives 4. Int.MIN_VALUE is
        // handled first because negating it overflows, and its 10 digits plus the sign give 11.
        fun numDigits(value: Int):Int
        {
            if (value == -2147483648) return 11
            if (value < 0) return 1+ numDigits(-value)
            if (value >= 10000)
                if (value >= 10000000)
                    if (value >= 100000000)
                        if (value >= 1000000000) return 10
                        else return 9
                    else return 8
                else if (value >= 100000) if (value >= 1000000) return 7 else return 6 else return 5
            else if (value >= 100) if (value >= 1000) return 4 else return 3
            else if (value >= 10) return 2
            else return 1
        }

        // For each flagged axis, sets the position to minus the frame origin minus half the frame
        // size, rounded to a whole number.
        fun centerNode(node:SKNode, x:Boolean = false, y:Boolean = false)
        {
            val af = node.calculateAccumulatedFrame()
            if (x) node.position.x = MathUtils.round(-af.origin.x-af.width*0.5f).toFloat(); if (y) node.position.y = MathUtils.round(-af.origin.y-af.height*0.5f).toFloat()
        }

        // Clears the deepest nodes first, so every descendant loses its actions and children
        // before this node does.
        fun removeAllNodes(node:SKNode)
        {
            if (node.children != null) for(i in 0 until node.children.size)
            {
                val node_child = node.children[i]
                if (node_child is SKNode) removeAllNodes(node_child)
            }

            node.clearActions()
            node.clearChildren()
        }

        // Recurses into the children first. When color_multiply is set, each sprite's color
        // becomes a copy of its current color multiplied by color, so the sprite's existing Color
        // object is not modified. Otherwise color replaces it, and strength becomes the blend
        // factor either way.
        fun colorAllSprites(node:SKNode, color:Color, strength:Float, color_multiply:Boolean = false)
        {
            if (node.children != null) for(i in 0 until node.children.size)
            {
                val node_child = node.children[i]
                if (node_child is SKNode) colorAllSprites(node_child, color, strength, color_multiply)
            }

            if (node is SKSpriteNode) { if (color_multiply) { node.setColor(node.color.cpy().mul(color)) } else node.setColor(color); node.colorBlendFactor = strength }
        }
    }
}
