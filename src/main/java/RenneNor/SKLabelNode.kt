/*
 * Label node holding text, alignment, size and font name as plain mutable properties with
 * Java-callable setters; font color is stored as the node's own color.
 */
package RenneNor

import Code.CGRect

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Affine2

open class SKLabelNode: SKNode() {

    open var text = ""
    /**
     * The JvmName renames avoid clashing with the JVM setter Kotlin generates for the property of
     * the same name.
     */
    @JvmName("setTextFun") fun setText(value: String) { text = value }

    /**
     * The font color is the node's color.
     */
    var fontColor: Color
        @JvmName("fontColorGet") get() = color
        @JvmName("fontColorSet") set(value) { setFontColor(value) }
    open fun setFontColor(value: Color) { color = value }

    open var horizontalAlignmentMode = 1
    open var verticalAlignmentMode = 1
    @JvmName("setHorizontalAlignmentModeFun") fun setHorizontalAlignmentMode(value: Int) { horizontalAlignmentMode = value }
    @JvmName("setVerticalAlignmentModeFun") fun setVerticalAlignmentMode(value: Int) { verticalAlignmentMode = value }

    open var fontSize = 10f
    @JvmName("setFontSizeFun") fun setFontSize(value: Float) { fontSize = value }
    open var fontName = ""

    open val anchoredAffineWorldTransform = Affine2()

    open fun close() {}

    /**
     * The rect is returned untouched, so the label adds no extent of its own.
     */
    override fun calculateAccumulatedFrame(tempRect: CGRect, polygonal: Boolean): CGRect = tempRect
}
