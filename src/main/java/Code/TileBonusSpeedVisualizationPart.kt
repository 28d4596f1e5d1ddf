/*
 * Speed-bonus particle sprite: set_n stores its order n and its sine phase, n * 0.75; alpha_f
 * holds its fade factor.
 */
package Code

import RenneNor.SKSpriteNode
import RenneNor.SKTexture

class TileBonusSpeedVisualizationPart(texture: SKTexture) : SKSpriteNode(texture) {
    var alpha_f = 0f
    var n = 0
        private set
    var sin_shift = 0f
        private set

    fun set_n(n: Int) {
        this.n = n
        sin_shift = n.f * 0.75f
    }

}
