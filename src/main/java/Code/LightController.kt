/*
 * Attaches one shared SKLightNode, found again by the name "light", to a node, and marks nodes as
 * shadow casters through matching bit masks of 0b1. Each frame, updateLight hides the light when
 * the shadow alpha is 0. Otherwise it syncs the light's shadow colour with Bg.shadows_base, scaled
 * by BonusesController.enemies_alpha. Every method does nothing when DEVICE_WITH_LIGHT is false.
 */
package Code

import RenneNor.SKLightNode
import RenneNor.SKNode

import com.badlogic.gdx.graphics.Color

abstract class LightController {
companion object {

    /**
     * Created once and reused, so adding the light to another node reuses the same instance.
     */
    var light: SKLightNode? = null
    var shadow_alpha = 0f
    val isOn = true

    fun addLight(node: SKNode, shadowColor: Color, radius: Float)
    {
        if (!Consts.DEVICE_WITH_LIGHT) return

        if (!isOn) return

        // Zeroing the alpha makes the next updateLight with a non-zero alpha rewrite the whole
        // shadow colour.
        shadow_alpha = 0f
        if (light == null) {
            light = SKLightNode()
        }
        light!!.apply {
            categoryBitMask = 0b1
            falloff = 100
            this.shadowColor = shadowColor
            node.addActor(this)
            isHidden = false
            zPosition = -100f
            name = "light"
        }
    }

    fun addShadow(node: SKNode, shadowRadius: Float, spread: Float = -1f)
    {
        if (!Consts.DEVICE_WITH_LIGHT) return

        if (!isOn) return

        // 0b1 matches the light's categoryBitMask, so this node casts its shadow.
        node.shadowCastBitMask = 0b1
        node.shadowRadius = shadowRadius
    }

    fun prepare()
    {
        if (!Consts.DEVICE_WITH_LIGHT) return

    }

    fun remLight(node: SKNode)
    {
        if (!Consts.DEVICE_WITH_LIGHT) return

        if (!isOn) return

        (node.findActor<SKNode>("light"))?.let {
            (it as SKLightNode).categoryBitMask = 0b0
            node.removeActor(it)
        }
    }

    fun remShadow(node: SKNode)
    {
        if (!Consts.DEVICE_WITH_LIGHT) return

        if (!isOn) return

        node.shadowCastBitMask = 0b0
    }

    fun updateLight(node: SKNode)
    {
        if (!Consts.DEVICE_WITH_LIGHT) return

        if (!isOn) return

        val light = node.findActor<SKNode>("light")?.let {
            it as SKLightNode
        } ?: return
        // The z position is applied on every update, whatever the alpha.
        Mate.setNodeGlobalZPos(light, -49.75f)
        val prev_alpha = shadow_alpha
        shadow_alpha = Bg.shadows_base.alpha * BonusesController.enemies_alpha
        if (shadow_alpha == 0f) {
            light.categoryBitMask = 0b0
            light.isHidden = true
        } else {
            light.categoryBitMask = 0b1
            light.isHidden = false
            // When the alpha is unchanged, the colour is rewritten only if its RGB differs from
            // Bg.shadows_base.
            if (prev_alpha == shadow_alpha) {
                if (light.shadowColor.r != Bg.shadows_base.color.r || light.shadowColor.g != Bg.shadows_base.color.g || light.shadowColor.b != Bg.shadows_base.color.b)
                    light.shadowColor.set(Bg.shadows_base.color.r, Bg.shadows_base.color.g, Bg.shadows_base.color.b, shadow_alpha)
            } else {
                light.shadowColor.set(Bg.shadows_base.color.r, Bg.shadows_base.color.g, Bg.shadows_base.color.b, shadow_alpha)
            }
        }
    }
}
}
