package Code

import RenneNor.SKNode

import com.badlogic.gdx.Gdx

/**
 * One pointer from touch-down on. prevScreenX/prevScreenY keep the touch-down position; location
 * reads where the pointer is now.
 */
class UITouch(val pointerId: Int, screenX: Int, screenY: Int) {

    var prevScreenX: Int = screenX
    var prevScreenY: Int = screenY

    /**
     * A new point each read, in screen coordinates (y down), at the pointer's current position.
     */
    val location: CGPoint
        get() {
            val input = Gdx.input ?: return CGPoint(prevScreenX.toFloat(), prevScreenY.toFloat())
            return CGPoint(input.getX(pointerId).toFloat(), input.getY(pointerId).toFloat())
        }

    /**
     * The current position in node's own coordinates.
     */
    fun location(node: SKNode): CGPoint {
        val point = location
        node.stage?.screenToStageCoordinates(point)
        return node.sceneToLocal(point)
    }
}
