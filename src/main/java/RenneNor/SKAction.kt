package RenneNor

import Code.CGPoint

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Action
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction

import GdxExtensions.SKAlphaAction

import java.util.WeakHashMap

/**
 * libGDX actions carry no name, so the names that runAction gives (and that callers look up to
 * remove a running action) are kept here, weakly, per action object.
 */
private val actionNames = WeakHashMap<Action, String>()

var Action.name: String?
    get() = actionNames[this]
    set(value) {
        if (value == null) actionNames.remove(this) else actionNames[this] = value
    }

/**
 * Factories for timed actions on SKNodes, named after SpriteKit's. Durations are in seconds and
 * the timing is linear. Alpha and size are written through SKNode/SKSpriteNode, since those are
 * kept apart from the actor's color and width/height.
 */
abstract class SKAction {
    companion object {

        fun move(to: CGPoint, duration: Float): MoveToAction = Actions.moveTo(to.x, to.y, duration)

        fun scale(to: Float, duration: Float): ScaleToAction = Actions.scaleTo(to, to, duration)

        fun fadeAlpha(to: Float, duration: Float): SKAlphaAction = SKAlphaAction().apply {
            alpha = to
            this.duration = duration
        }

        fun color(color: Color, duration: Float): ColorAction = colorAction(color).apply { this.duration = duration }

        /**
         * Tweens the actor color to [color]; the duration is set by the caller.
         */
        fun colorAction(color: Color): ColorAction = ColorAction().apply { endColor = color }

        fun colorize(color: Color): ColorAction = colorAction(color)

        /**
         * Tweens the color to [color] and, on a sprite, colorBlendFactor to [colorBlendFactor]
         * over the same time.
         */
        fun colorizeWithColor(color: Color, colorBlendFactor: Float): ColorAction =
            SKColorizeAction(colorBlendFactor).apply { endColor = color }

        fun resizeWidth(width: Float, duration: Float): TemporalAction = SKResizeAction(width, null).apply { this.duration = duration }

        fun resizeHeight(height: Float, duration: Float): TemporalAction = SKResizeAction(null, height).apply { this.duration = duration }
    }
}

private class SKColorizeAction(private val endBlend: Float) : ColorAction() {
    private var startBlend = 0f

    override fun begin() {
        super.begin()
        startBlend = (target as? SKSpriteNode)?.colorBlendFactor ?: endBlend
    }

    override fun update(percent: Float) {
        super.update(percent)
        (target as? SKSpriteNode)?.colorBlendFactor = startBlend + (endBlend - startBlend) * percent
    }
}

/**
 * Tweens SKSpriteNode.size; a null end value leaves that side as it is.
 */
private class SKResizeAction(private val endWidth: Float?, private val endHeight: Float?) : TemporalAction() {
    private var startWidth = 0f
    private var startHeight = 0f

    override fun begin() {
        val size = (target as SKSpriteNode).size
        startWidth = size.width
        startHeight = size.height
    }

    override fun update(percent: Float) {
        val size = (target as SKSpriteNode).size
        if (endWidth != null) size.width = startWidth + (endWidth - startWidth) * percent
        if (endHeight != null) size.height = startHeight + (endHeight - startHeight) * percent
    }
}
