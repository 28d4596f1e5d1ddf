package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.graphics.Color

/**
 * The streak the pet leaves behind. Along a tile's path (prepare(), the default) it starts at the
 * tile and its width is the distance the pet has travelled. Under the launching pet
 * (prepare(false)) it hangs down from the pet. Its width is its length, its height its thickness.
 */
class PetTrail : SKNode() {

    companion object {
        private const val max_alpha = 0.5f
        private val launch_length = Consts.SCENE_HEIGHT * 0.25f
    }

    val sprite = SKSpriteNode(TexturesController["pet_trail"])

    fun prepare(alongPath: Boolean = true) {
        sprite.anchorPoint.x = 0f
        sprite.anchorPoint.y = 0.5f
        sprite.colorBlendFactor = 1f
        sprite.setColor(Color.WHITE)
        sprite.size.height = Consts.PET_R * 2f
        if (sprite.parent == null) addActor(sprite)

        if (alongPath) {
            // starts empty and hidden; the tile shows it once the pet sets off
            zRotation = 0f
            sprite.size.width = 0f
            alpha = 0f
            isHidden = true
        } else {
            // points straight down from the pet
            zRotation = -Math.PI.toFloat() * 0.5f
            sprite.size.width = launch_length
            alpha = max_alpha
            isHidden = false
        }
    }

    fun close() {
        Mate.removeAllNodes(this)
        parent?.removeActor(this)
    }

    override fun setWidth(width: Float) {
        super.setWidth(width)
        sprite.size.width = width
    }

    override fun setHeight(height: Float) {
        super.setHeight(height)
        sprite.size.height = height
    }

    fun setAlphaToMax() {
        alpha = max_alpha
    }
}
