package RenneNor

import com.badlogic.gdx.graphics.Color

/**
 * A light source in the node tree. Nodes whose shadowCastBitMask shares a bit with
 * categoryBitMask cast shadows from it in shadowColor; a mask of 0 turns the light off.
 */
class SKLightNode : SKNode() {
    @JvmField var categoryBitMask: Int = 1
    @JvmField var falloff: Int = 1

    /**
     * Assigning copies the color, so later changes through shadowColor.set(..) do not reach the
     * assigned object.
     */
    var shadowColor: Color = Color(0f, 0f, 0f, 0.5f)
        set(value) { field.set(value) }
}
