/*
 * A single level-progress dot whose target x, alpha and delay are set by
 * Gui_CounterLevel.updateDots. Each update either snaps to the targets when forced, or counts
 * waitTime down by gameAnimF and then eases x and alpha toward the targets.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode

class Gui_CounterLevel_Dot: SKNode() {

    var n = 0
    var targetAlpha: Float = 0f
    var targetX: Float = 0f
    var waitTime = 0f

    private val sprite = SKSpriteNode(TexturesController["gui_counterlevel_dot"])

    init {
        this.sprite.size.width = Consts.SIZED_FLOAT(12f)
        this.sprite.size.height = this.sprite.size.width

        this.addActor(this.sprite)
    }

    fun update(force: Boolean) {
        if (force) {
            this.waitTime = 0f
            this.position.x = this.targetX
            this.alpha = targetAlpha
        }
        else {
            // Example: dot 3 waits 15 units, which is 15 frames at gameAnimF 1, before it starts
            // moving.
            if (this.waitTime > 0f) this.waitTime -= RenneNor.gameAnimF
            else {
                this.position.x = (this.position.x * (4f / RenneNor.gameAnimF) + this.targetX) * (1f / ((4f / RenneNor.gameAnimF) + 1f))
                this.alpha = (this.alpha * (4f / RenneNor.gameAnimF) + this.targetAlpha) * (1f / ((4f / RenneNor.gameAnimF) + 1f))
            }
        }
    }
}
