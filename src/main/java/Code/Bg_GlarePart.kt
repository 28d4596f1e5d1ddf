/*
 * Draws one green-tinted radial glare that fades in and then fades out before removing itself from
 * its parent. The constructor maps x and width from a 775-unit-wide layout onto the screen, and it
 * maps y downward from 1376. The sprite keeps the alpha it was given, while the node itself starts
 * at alpha 0. Each update() call advances a frame counter: below 480 the node fades in, at exactly
 * 480 it sets Bg_Glare.wait_for_next, and after that it fades out.
 */
package Code

import Code.Consts.Companion.SCREEN_WIDTH
import Code.Consts.Companion.SIZED_FLOAT

import RenneNor.SKNode
import RenneNor.SKSpriteNode
import RenneNor.gameAnimF

import com.badlogic.gdx.graphics.Color

class Bg_GlarePart(width: Float, height: Float, x: Float, y: Float, zPosition: Float, alpha: Float): SKNode() {

    private var show_counter: Int = 0

    private val sprite: SKSpriteNode = SKSpriteNode(TexturesController.get("env_gradient_radial"))

    init {
        sprite.size.width = SCREEN_WIDTH * width / 775f
        sprite.size.height = SIZED_FLOAT(height)
        sprite.setAlpha(alpha)
        sprite.setColor(Color.GREEN)
        sprite.colorBlendFactor = 1f
        addActor(sprite)

        // The layout x runs from 0 to 775 and maps to the range from -0.5 to +0.5 screen widths,
        // so x = 387.5 lands at 0 and x = 775 lands at half a screen width.
        position.x = ((x / 775f) - 0.5f) * SCREEN_WIDTH
        position.y = SIZED_FLOAT(1376f - y)

        this.zPosition = zPosition

        setAlpha(0f)
        sprite.setAlpha(alpha)
    }

    fun getSprite(): SKSpriteNode {
        return sprite
    }

    fun setShow_counter(show_counter: Int) {
        this.show_counter = show_counter
    }

    private val alpha_speed = 0.005f

    fun update() {
        show_counter++

        if(show_counter == 480) Bg_Glare.wait_for_next = true

        if(show_counter < 480) {
            // When gameAnimF is 1, the alpha rises by 0.005 per frame and reaches 1 after 200
            // frames, well before frame 480.
            if(alpha < 1f) alpha += alpha_speed * gameAnimF
        }
        else {
            alpha -= alpha_speed * gameAnimF

            // The alpha is clamped at 0 before the node detaches, so it never stays negative.
            if(alpha <= 0f) {
                alpha = 0f

                parent?.removeActor(this)
            }
        }
    }
}
