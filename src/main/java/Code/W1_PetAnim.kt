/*
 * Builds and animates the pet. prepare resolves a markset, loads the body, face, eye, arm and moon
 * sprites into a node tree, and calls the base prepare last; addAnimations registers the named
 * animators and their moves. While the pet is idle or shown outside the game, update randomly
 * starts eye, arm and blink animations and calls breath. breath eases the moon, the arms and the
 * body scale toward slow sine targets while those animators are paused. tweenColorToKey extends
 * the base recolouring to the eye, arm and moon sprites.
 */
package Code

import Code.Consts.Companion.SCENE_HEIGHT
import Code.Consts.Companion.SIZED_FLOAT
import Code.MarksController.Companion.get_markset_from_id
import Code.MarksController.Companion.mark_current_get
import Code.TexturesController.Companion.putInSpriteNode

import RenneNor.SKAction
import RenneNor.SKNode
import RenneNor.SKSpriteNode
import RenneNor.gameAnimF

import com.badlogic.gdx.math.MathUtils

class W1_PetAnim : PetAnim() {
    private val eye = SKSpriteNode()
    private val armR = SKNode()
    private val armL = SKNode()
    private val moon = SKNode()
    private val moon_sprite = SKSpriteNode()
    private val armR_sprite = SKSpriteNode()
    private val armL_sprite = SKSpriteNode()
    /**
     * These are the phase counters for the breathing sines. The moon's counter gets a random extra
     * step each call, so its sway drifts out of step with the arms.
     */
    private var breath_counter_moon = 0f
    private var breath_counter_arms = 0f

    override fun addAnimations() {
        addAnimatorTo(eyes_anim, "eyes")
        addAnimatorTo(eye,       "eye", 1f)
        addAnimatorTo(armR,      "armR")
        addAnimatorTo(armL,      "armL")
        addAnimatorTo(moon,      "moon")

        A["eyes"]?.also {
            // The left and right looks use the same offset with opposite signs, and so do up and
            // down; each offset scales with eyes_anim_scale and the skin factors.
            val x = (-SIZED_FLOAT(6f) * eyes_anim_scale * skin_eyes_anim_x_f).toFloat()
            it.addAnim("look_left",  x = x)
            it.addAnim("look_right", x = -x)
            val y = SIZED_FLOAT(5f) * eyes_anim_scale * skin_eyes_anim_y_f
            it.addAnim("look_up",   y = y)
            it.addAnim("look_down", y = -y)
        }

        A["eye"]?.addAnim("close", stretch_y = 0f, jumps = 1f)

        A["armR"]?.also {
            // The jump rotations of the two arms have opposite signs because prepare mirrors armL
            // with xScale -1. The rot moves use the same sign for both arms.
            val r = -0.085f
            it.addAnim("jump",      rotZ = r)
            it.addAnim("rot_left",  rotZ = -0.2f, jumps = 10f)
            it.addAnim("rot_right", rotZ =  0.2f, jumps = 10f)
        }
        A["armL"]?.also {
            val r = 0.085f
            it.addAnim("jump",      rotZ = r)
            it.addAnim("rot_left",  rotZ = -0.2f, jumps = 10f)
            it.addAnim("rot_right", rotZ =  0.2f, jumps = 10f)
        }
        A["moon"]?.also {
            val r = -0.2f
            it.addAnim("jump",      rotZ = r, y = -SCENE_HEIGHT*0.001f)
            it.addAnim("rot_left",  rotZ = -0.2f, jumps = 10f)
            it.addAnim("rot_right", rotZ =  0.2f, jumps = 10f)
        }
    }


    fun breath() {
        // Each target is eased as new = (old * wait_mult + target) / (wait_mult + 1). With
        // gameAnimF 1 this covers 10% of the gap per call; with gameAnimF 3, wait_mult is 3 and
        // each call covers 25%.
        val wait_mult = 9f / gameAnimF
        val divisor = 1f / (wait_mult + 1f)

        A["moon"]?.also {
            // zRotation is written only while the moon animator is paused, so breathing does not
            // overwrite a running moon animation.
            if (it.paused) {
                breath_counter_moon += gameAnimF * (.04388f + .01f * Mate.random())
                moon.zRotation = (moon.zRotation * wait_mult + .05f * MathUtils.sin(breath_counter_moon)) * divisor
            }
        }
        // If either arm animator is missing, only the arm and body easing is skipped; the moon
        // step above has already run.
        val armL_anim = A["armL"] ?: return
        val armR_anim = A["armR"] ?: return

        // The arms sway as mirror images with amplitude 0.07, and the body scale target swings
        // between 1.0 and 1.02. Both use breath_counter_arms, so they stay in step.
        if (armL_anim.paused && armR_anim.paused) {
            breath_counter_arms += gameAnimF * (.0357f)
            armL.zRotation = (armL.zRotation * wait_mult + .07f * MathUtils.sin(breath_counter_arms)) * divisor
            armR.zRotation = (armR.zRotation * wait_mult - .07f * MathUtils.sin(breath_counter_arms)) * divisor
            body.setScale((body.xScale * wait_mult + 1.01f - .01f * MathUtils.sin(breath_counter_arms)) * divisor)
        } else {
            // relax the body scale back to 1 while the arms are animated
            body.setScale((body.xScale * wait_mult + 1f) * divisor)
        }
    }


    override fun close() {
        super.close()
    }

    override fun prepare(markset_id: Int?, in_game: Boolean) {
        world = 1
        // Outside the game, a suffix is added to each texture name and the base scale is the
        // reciprocal of hq_texture_size_f; for example, a value of 2 gives 0.5.
        val tp = if (in_game) "" else "~x${hq_texture_size_f.i}"
        val bs = (if (in_game) 1f else 1f/hq_texture_size_f)

        if (markset_id != null) { curr_skin = markset_id }
                          else  { curr_skin = mark_current_get(); }

        // The markset is resolved before apply_markset and set_skin use it. set_skin runs after
        // the body texture is set and before the face.
        markset = get_markset_from_id(curr_skin, world)

        apply_markset(markset)


        runParticleT1 = "w1_pet_trail_part_1"
        runParticleT2 = "w1_pet_trail_part_2"
        runParticleT3 = "w1_pet_trail_part_3"

        putInSpriteNode(glowA,           "w1_gradient_radial_pet")
        putInSpriteNode(glowB,           "w1_pet_glow")

        putInSpriteNode (body,             "w1_pet_body$tp", nil, bs*1.0f)
        set_skin(curr_skin, world, tp, bs, markset)
        putInSpriteNode (face,             "w1_pet_face$tp", nil, bs*1.0f)

        putInSpriteNode (eye,             "w1_pet_eye$tp", nil, bs*1.0f)
        // The eye sits inside eyes_anim, which sits inside eyes, so the look moves shift the eye
        // and close squashes it vertically.
        eyes_anim.position.y = -SIZED_FLOAT(4.5f)
        eyes_anim .addActor (eye)
        eyes .addActor (eyes_anim)
        skin_eyes_color?.also { eye.color = it; eye.colorBlendFactor = 1f }


        // Each anchor point lands on its container's origin, the point that container rotates
        // about: (0.333, 0.8) for both arms and (0.5, 0.21) for the moon.
        putInSpriteNode (armR_sprite,     "w1_pet_arm$tp", nil, bs*1.0f, anchorPoint = CGPoint(0.333f, 0.8f))
        putInSpriteNode (armL_sprite,     "w1_pet_arm$tp", nil, bs*1.0f, anchorPoint = CGPoint(0.333f, 0.8f))
        putInSpriteNode (moon_sprite,     "w1_pet_moon$tp", nil, bs*1.0f, anchorPoint = CGPoint(0.5f, 0.21f))
        armR.addActor(armR_sprite)
        armL.addActor(armL_sprite)
        moon.addActor(moon_sprite)
        armR.position.x = 0.021f * SCENE_HEIGHT
        armR.position.y = -0.0043f * SCENE_HEIGHT
        // armL copies armR's offset with x negated and is mirrored, so one arm texture serves both
        // sides.
        armL.xScale = -1f
        armL.position.x = -armR.position.x
        armL.position.y = armR.position.y

        skin_arms_color?.also {
            armR_sprite.color = it; armR_sprite.colorBlendFactor = 1f
            armL_sprite.color = it; armL_sprite.colorBlendFactor = 1f
        }

        moon .position.x = 0f
        moon .position.y = SIZED_FLOAT(32f)

        // Draw order, from back to front: body, arms, moon, face, eyes.
        body .zPosition = -0.01f
        armR .zPosition = 0.0f
        armL .zPosition = 0.0f

        moon .zPosition = 0.015f
        face .zPosition = 0.02f
        eyes .zPosition = 0.03f

        moon .isHidden = markset?.visual_hide_ears ?: false
        armR .isHidden = markset?.visual_hide_arms ?: false
        armL .isHidden = armR.isHidden

        // The arms, moon and face are children of body, so breath's body scaling carries them;
        // eyes is added beside body and keeps its own scale.
        addActor(body)
            body.addActor(armR)
            body.addActor(armL)
            body.addActor(moon)
            body.addActor(face)
        addActor(eyes)

        super.prepare(markset_id, in_game)
    }


    fun runBlinking() {
        A["eye"]?.runAnim("close", 10f)
    }
    fun runIDLEAnim() {
        A["eyes"]?.also {
            // When a draw exceeds 0.33, the eyes look to one side. If a second draw exceeds 0.2,
            // they also look to the other side with waiter passed again, and waiter doubles to 74
            // for the vertical look.
            var waiter = 37f
            if (Mate.random() > 0.33f)
            if (Mate.random() > 0.5f) {
                it.runAnim("look_left", waiter); if (Mate.random() > 0.2f) { it.runAnim("look_right", waiter, waiter); waiter *= 2; }
            } else {
                it.runAnim("look_right", waiter); if (Mate.random() > 0.2f) { it.runAnim("look_left", waiter, waiter); waiter *= 2; }
            }
            // The vertical look is drawn separately from the sideways one: below 0.6 looks up,
            // from 0.6 to 0.75 looks down, and anything higher adds no vertical look.
            with(Mate.random()) {
                if (this < 0.6f) it.runAnim("look_up", waiter)
                else if (this < 0.75f) it.runAnim("look_down", waiter)
            }
        }

        // When a draw exceeds 0.7, a second draw picks which way the arms rotate, always in
        // opposite directions. A third draw over 0.5 adds the reverse rotation, with 30 passed
        // again.
        if (Mate.random() > 0.7f) A["armL"]?.also { left ->
                A["armR"]?.also { right ->
                    if (Mate.random() > 0.5f) {
                        left.runAnim("rot_left", 30f)
                        right.runAnim("rot_right", 30f)
                        if (Mate.random() > 0.5f) {
                            left.runAnim("rot_right", 30f, 30f)
                            right.runAnim("rot_left", 30f, 30f)
                        }
                    } else {
                        left.runAnim("rot_right", 30f)
                        right.runAnim("rot_left", 30f)
                        if (Mate.random() > 0.5f) {
                            left.runAnim("rot_left", 30f, 30f)
                            right.runAnim("rot_right", 30f, 30f)
                        }
                    }
                }
            }
    }
    fun runJump() {
        A["eyes"]?.runAnim("look_up", 3600f)
        A["armR"]?.runAnim("jump", 3600f)
        A["armL"]?.runAnim("jump", 3600f)
    }


    override fun startLaunch() { super.startLaunch(); runJump() }
    override fun startRun() { super.startRun(); runJump() }

    override fun tweenColorToKey(key: String, duration: Float, functionAfter: (() -> Unit)?, forceColorChange: Boolean) {
        super.tweenColorToKey(key, duration, functionAfter, forceColorChange)

        // With a skin eye colour set, the eye returns to it for the key normal and takes _color
        // for any other key; without one, the eye always takes _color.
        skin_eyes_color?.also {
            eye.run(SKAction.colorize(if (key == "normal") it else _color).also { it.duration = duration.f })
        } ?: run {
            eye.run(SKAction.colorize(_color).also { it.duration = duration.f })
        }

        // The arms follow the same rule but are skipped when skin_arms_no_color_change is set,
        // unless forceColorChange is true. The moon always takes _color.
        skin_arms_color?.also { arm ->
            if (!skin_arms_no_color_change || forceColorChange) {
                armR_sprite.run(SKAction.colorize(if (key == "normal") arm else _color).also { it.duration = duration.f })
                armL_sprite.run(SKAction.colorize(if (key == "normal") arm else _color).also { it.duration = duration.f })
            }
        } ?: run {
            if (!skin_arms_no_color_change || forceColorChange) {
                armR_sprite.run(SKAction.colorize(_color).also { it.duration = duration.f })
                armL_sprite.run(SKAction.colorize(_color).also { it.duration = duration.f })
            }
        }

        moon_sprite.run(SKAction.colorize(_color).also { it.duration = duration.f })

    }



    override fun update() {
        // The idle moves and breathing need with_animations, and either an idle pet or a pet shown
        // outside the game.
        if ((Pet.onIdle || !in_game) && with_animations) {
            /*             1. eyes stuff stuff          */
            if (!eyes.isHidden) {
                // An idle move needs animatorsPaused() and with_idle_anim plus a draw over 0.995.
                // A blink needs only a draw over 0.997.
                if (animatorsPaused() && with_idle_anim) { if (Mate.random() > 0.995f) { runIDLEAnim() } }
                if (Mate.random() > 0.997f) { runBlinking()  }
            }

            /*             2. breathing                 */
            breath()
        }
        // The base update runs on every call, whether or not the idle block ran.
        super.update()
    }
}
