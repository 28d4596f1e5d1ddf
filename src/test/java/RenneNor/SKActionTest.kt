package RenneNor

import Code.Visual
import GdxExtensions.SKBlendColorAction
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Graphics
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.utils.GdxNativesLoader
import host.GLStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import java.lang.reflect.Proxy

class SKActionTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun gl() {
            // SKSpriteNode starts on SKTexture's white texture, made through GL.
            GdxNativesLoader.load()
            Gdx.gl = GLStandIn.gl20()
            Gdx.gl20 = Gdx.gl
            // The proxy returns false, 0 or 0f for primitive return types, because returning null
            // there would make the proxy call throw. Every other call gets null.
            Gdx.graphics = Proxy.newProxyInstance(Graphics::class.java.classLoader, arrayOf(Graphics::class.java)) { _, method, _ ->
                when (method.returnType) {
                    java.lang.Boolean.TYPE -> false
                    Integer.TYPE -> 0
                    java.lang.Float.TYPE -> 0f
                    else -> null
                }
            } as Graphics
        }
    }

    // Steps the node as SKScene does, at 60 frames a second.
    private fun SKNode.frames(n: Int) = repeat(n) { act(1f / 60f) }

    @Test
    fun aVisualFadeReachesItsAlphaOverTheTweenTime() {
        val sprite = SKSpriteNode()
        Visual.tweenSpriteNodeAlpha(sprite, 0.2f)
        sprite.frames(10)
        // The fade goes from 1 to 0.2, a span of 0.8. After 10 frames, or 1/6 s, linear progress
        // gives 1 − 0.8·(1/6)/tweenTime. Being exact after 21 frames in total means tweenTime is
        // at most 0.35 s.
        assertEquals(1f - 0.8f * (10f / 60f) / Visual.tweenTime, sprite.alpha, 0.01f)
        sprite.frames(11)
        assertEquals(0.2f, sprite.alpha, 1e-6f)
        assertEquals(0, sprite.actions.size)
    }

    @Test
    fun colorBlendAndSizeActionsReachTheirEndValues() {
        val sprite = SKSpriteNode(Color.WHITE, 10f, 20f)
        sprite.colorBlendFactor = 0f
        sprite.runAction(SKAction.colorizeWithColor(Color.RED, 1f).apply { duration = 1f })
        sprite.runAction(SKAction.resizeWidth(30f, 1f), "w")
        sprite.runAction(SKAction.resizeHeight(40f, 1f), "h")
        sprite.frames(30)
        // 30 frames is half of the 1 s duration. Green goes from 1 toward red's 0 and sits at 0.5,
        // the blend factor goes from 0 to 0.5, width from 10 toward 30 reaches 20, and height from
        // 20 toward 40 reaches 30.
        assertEquals(0.5f, sprite.color.g, 0.01f)
        assertEquals(0.5f, sprite.colorBlendFactor, 0.01f)
        assertEquals(20f, sprite.size.width, 0.01f)
        assertEquals(30f, sprite.size.height, 0.01f)
        // After 61 frames, more than 1 s, every action has finished, and the end values match with
        // zero tolerance.
        sprite.frames(31)
        assertEquals(Color.RED, sprite.color)
        assertEquals(1f, sprite.colorBlendFactor, 0f)
        assertEquals(30f, sprite.size.width, 0f)
        assertEquals(40f, sprite.size.height, 0f)

        // The blend factor moves from 1 to 0.25 over 0.5 s, and 31 frames is just past 30.
        sprite.run(SKBlendColorAction().apply { colorBlendFactor = 0.25f; duration = 0.5f })
        sprite.frames(31)
        assertEquals(0.25f, sprite.colorBlendFactor, 0f)
    }

    @Test
    fun anActionRunUnderAKeyReplacesTheRunningOneAndACompletionRunsAtTheEnd() {
        val node = SKNode()
        var done = 0
        node.runAction(SKAction.fadeAlpha(0f, 1f), "fade")
        node.frames(30)
        // Under the same key the new fade replaces the old one at the alpha reached so far, 0.5,
        // and then rises to 1 over 0.5 s; 15 frames is halfway, which gives 0.75.
        node.runAction(SKAction.fadeAlpha(1f, 0.5f), "fade") { done++ }
        node.frames(15)
        assertEquals(0.75f, node.alpha, 0.01f)
        assertEquals(0, done)
        // After 35 frames in total, more than the 30 needed, the completion has run once and no
        // actions remain.
        node.frames(20)
        assertEquals(1f, node.alpha, 0f)
        assertEquals(1, done)
        assertTrue(node.actions.isEmpty)
    }
}
