/*
 * Shows one world's face on the map as body and eyes sprites inside a container node, and animates
 * it each frame. prepare(wn) loads the world's textures, builds the node tree and forces a first
 * update. Each update recolours the body when the visual set changes, and blinks and counts down
 * the shake timer only while this world is current. It also eases the container's rotation and
 * vertical bob. After close(), the closed flag makes update and the eye reopening do nothing.
 */
package Code

import GdxExtensions.ScaleYToAction

import RenneNor.SKNode
import RenneNor.SKSpriteNode
import RenneNor.name
import RenneNor.gameAnimF

import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.Action

class Room_Map_Worlds_Img : SKNode() {
    private var cSet: VisualSet? = null
    private var anim_rotation_counter: Float = MathUtils.PI2 * Mate.random()
    private var anim_move_y_counter: Float = MathUtils.PI2 * Mate.random()
    private var anim_shake_counter: Float = 600f
    private var anim_shake_power: Float = 0.1f
    private var anim_shake_sin_power: Float = 0.1f
    private var anim_shake_sin_a: Float = 0f
    private var worldNumber = 0
    private var closed: Boolean = false

    fun close() {
        if (closed) return

        Mate.removeAllNodes(this)
        cSet = null
        closed = true
    }

    fun prepare(wn: Int) {
        this.worldNumber = wn
        this.zPosition = -50.0f

        position.y = Consts.SCREEN_PADDING_BOTTOM + Consts.SIZED_FLOAT(960f, false, false, true)

        body.texture = TexturesController.get("w" + wn + "_map_face_body")
        body.size = Consts.SIZE_512
        body.colorBlendFactor = 1.0f
        eyes.texture = TexturesController.get("w" + wn + "_map_face_eyes")
        eyes.size = Consts.SIZE_256

        // Only worlds 1, 2 and 1000 lower the eyes; every other world keeps the default eye
        // position.
        if (wn == 1) eyes.position.y = -Consts.SIZED_FLOAT(30.0f)
        if (wn == 2) eyes.position.y = -Consts.SIZED_FLOAT(50.0f)
        if (wn == 1000) eyes.position.y = -Consts.SIZED_FLOAT(50.0f)

        addActor(cont)
        cont.addActor(body)
        cont.addActor(eyes)

        body.zPosition = 0.0f
        eyes.zPosition = 1.0f

        reset_anim_shake()
        anim_rotation_counter = MathUtils.PI2 * Mate.random()
        update(true)
    }

    private var blinker_counter = 60.0f
    private var y_move_counter = MathUtils.PI2 * Mate.random()
    private val cont = SKNode()

    private val body = SKSpriteNode()
    private val eyes = SKSpriteNode()

    /**
     * This is the completion callback of a blink; the closed check skips the reopening once
     * close() has run.
     */
    private fun openEyes(img: Room_Map_Worlds_Img) {
        if (!img.closed)
            img.eyes.run(ScaleYToAction().apply {
                scale = 1f
                duration = 0.08f
            })
    }

    fun reset_anim_shake() {
        // Shake strength is 0.15 to 0.2 with a random sign, and the next shake starts after 10 to
        // 610 units of gameAnimF spent in the gentle sway.
        anim_shake_power = (0.15f + 0.05f * Mate.random()) * (if (Mate.random() > 0.5f) 1 else -1)
        anim_shake_counter = 10 + 600 * Mate.random()
        anim_shake_sin_power = 0.6f
        anim_shake_sin_a = 0f
        anim_rotation_counter = 0f
    }

    fun update(force: Boolean = false) {

        if (closed) return

        // The set is compared by identity, so the colour tween starts only when a different set
        // object is installed; Visual.set must not be null here.
        if (cSet !== Visual.set) {
            cSet = Visual.set!!
            Visual.tweenSpriteNodeColor(body, cSet!!.map_enemy_color, force)
        }

        if (Vars.world == worldNumber) {

            if (blinker_counter > 0) blinker_counter -= gameAnimF
            else {
                // Once blinker_counter has run out, each update has a 1% chance to blink, and a
                // blink resets the counter to 180, which delays the next chance.
                if (Mate.random() < 0.01f) {
                    var b: Action? = null
                    if (eyes.actions != null) {
                        for (a in 0..eyes.actions.size - 1) {
                            if (eyes.actions[a].name == "scaleYTo") {
                                b = eyes.actions[a]
                                break
                            }
                        }
                    }
                    if (b != null) eyes.removeAction(b)

                    eyes.run(ScaleYToAction().apply {
                        scale = 0f
                        duration = 0.08f
                    }) {
                        openEyes(this)
                    }

                    blinker_counter = 180.0f
                }
            }


            anim_shake_counter -= gameAnimF
        }

        if (anim_shake_counter >= 0) {
            anim_rotation_counter += 0.02f * gameAnimF
            // This eases toward a sine sway of amplitude 0.03 using new = (old/g + target)/(1/g +
            // 1), so at gameAnimF 1 the angle moves halfway to the target each frame.
            cont.zRotation = (cont.zRotation * (1.0f / gameAnimF) + 0.03f * MathUtils.sin(anim_rotation_counter)) / (1.0f / gameAnimF + 1.0f)
        } else {
            // This decays the shake amplitude toward zero; at gameAnimF 1 it is multiplied by
            // about 0.99 per frame, so falling from 0.6 to below 0.02 takes roughly 340 frames
            // before the next reset.
            anim_shake_sin_power = (anim_shake_sin_power * 99.0001f / gameAnimF + 0f) / (99.0001f / gameAnimF + 1f)
            anim_shake_sin_a += 0.15f * anim_shake_sin_power * gameAnimF
            cont.zRotation = (cont.zRotation * (1.0f / gameAnimF) + anim_shake_power * MathUtils.sin(anim_shake_sin_a) * anim_shake_sin_power) / (1.0f / gameAnimF + 1f)
            if (anim_shake_sin_power < 0.02f) reset_anim_shake()
        }


        anim_move_y_counter += MathUtils.PI2 * 0.5f * 0.01f * gameAnimF
        val _dh = MathUtils.sin(anim_move_y_counter) * anim_move_y_max * (if (Vars.world == worldNumber) 1f else 0.2f)
        val _moveY = _dh * Visual.set!!.bgpart_speed
        // The bob target is only 20% as tall when another world is current, and it uses the same
        // easing with weight 9, so at gameAnimF 1 y moves a tenth of the way to the target per
        // frame.
        cont.position.y = (cont.position.y * 9.0f / gameAnimF + _moveY) / (9.0f / gameAnimF + 1f)
    }

    companion object {
        private val anim_move_y_max = Consts.SIZED_FLOAT(2f)
    }
}
