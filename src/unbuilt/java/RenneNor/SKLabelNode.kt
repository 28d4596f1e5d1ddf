package RenneNor

import Code.CGRect

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Affine2

open class SKLabelNode: SKNode() {

    open var text = ""

    open var fontColor: Color = Color.BLACK

    open var horizontalAlignmentMode = 1
    open var verticalAlignmentMode = 1

    open var fontSize = 10f
    open var fontName = ""

    open val anchoredAffineWorldTransform = Affine2()

    open fun close() {}

    /**
     * A label adds nothing to the accumulated frame; the passed rect is returned unchanged.
     */
    override fun calculateAccumulatedFrame(tempRect: CGRect, recursive: Boolean): CGRect = tempRect
}
