/*
 * Builds and animates a PetAnim for world 1000. prepare loads the sprites, nests the arms, ears
 * and face under body, and pairs the eyes under eyes_anim. addAnimations registers animators on
 * those nodes under string keys that every later A lookup must match, because a missing key turns
 * a call into a no-op. On each update, when idle or outside the game, small random chances trigger
 * blinks or an idle look, ear and arm sequence, while breath eases arm rotation and body scale.
 * Launch and run start a shared jump pose, and colour tweens are passed on to the eyes, arms and
 * ears according to the skin's colour settings.
 */
package Code

import Code.Consts.Companion.SCENE_HEIGHT
import Code.Consts.Companion.SIZED_FLOAT
import Code.TexturesController.Companion.putInSpriteNode
import RenneNor.SKAction
import RenneNor.SKNode
import RenneNor.SKSpriteNode
import RenneNor.gameAnimF

import com.badlogic.gdx.math.MathUtils

class W1000_PetAnim : PetAnim() {
    /**
     * Phase of the breathing sine. It advances only while both arm animators are paused, so the
     * sway resumes from where it stopped.
     */
    private var breath_counter_arms = 0f

    private val eyeR = SKSpriteNode()
    private val eyeL = SKSpriteNode()

    /**
     * These pivot nodes are what the animators rotate. The sprites inside them carry the anchor
     * points, so a rotation turns each part about its anchor.
     */
    private val armR = SKNode()
    private val armL = SKNode()
    private val earR = SKNode()
    private val earL = SKNode()

    private val armR_sprite = SKSpriteNode()
    private val armL_sprite = SKSpriteNode()
    private val earR_sprite = SKSpriteNode()
    private val earL_sprite = SKSpriteNode()

    override fun addAnimations() {
        //add animators for animations
        addAnimatorTo(eyes_anim, "eyes")
        // Only the two eye animators get the extra 1f argument.
        addAnimatorTo(eyeR, "eyeR", 1f)
        addAnimatorTo(eyeL, "eyeL", 1f)
        addAnimatorTo(armR, "armR")
        addAnimatorTo(armL, "armL")
        addAnimatorTo(earR, "earR")
        addAnimatorTo(earL, "earL")

        //add animations
        A["eyes"]?.apply {
            // Left and right use the same magnitude with opposite signs in the ninth slot, scaled
            // by eyes_anim_scale and the skin's x factor. Up and down use the tenth slot and the y
            // factor.
            this.addAnim("look_left", null, null, null, null, null, null, null, -SIZED_FLOAT(6f) * eyes_anim_scale * skin_eyes_anim_x_f)
            this.addAnim("look_right", null, null, null, null, null, null, null, SIZED_FLOAT(6f) * eyes_anim_scale * skin_eyes_anim_x_f)

            this.addAnim("look_up", null, null, null, null, null, null, null, null, SIZED_FLOAT(4f) * eyes_anim_scale * skin_eyes_anim_y_f)
            this.addAnim("look_down", null, null, null, null, null, null, null, null, -SIZED_FLOAT(4f) * eyes_anim_scale * skin_eyes_anim_y_f)
        }
        A["eyeR"]?.apply {
            this.addAnim("close", null, null, null, null, 0f, 1f)
        }
        A["eyeL"]?.apply {
            this.addAnim("close", null, null, null, null, 0f, 1f)
        }
        A["armR"]?.apply {
            // The jump values have opposite signs for the two arms, while rot_left and rot_right
            // are identical for both arms.
            this.addAnim("jump", null, null, -0.085f)
            this.addAnim("rot_left", null, null, -0.2f, null, null, 10f)
            this.addAnim("rot_right", null, null, 0.2f, null, null, 10f)
        }
        A["armL"]?.apply {
            this.addAnim("jump", null, null, 0.085f)
            this.addAnim("rot_left", null, null, -0.2f, null, null, 10f)
            this.addAnim("rot_right", null, null, 0.2f, null, null, 10f)
        }
        // The ear values are not mirror images: earR uses -0.2 and 0.1, and earL uses -0.1 and
        // 0.2.
        A["earR"]?.apply {
            this.addAnim("jump", null, null, 0.2f)
            this.addAnim("rot_left", null, null, -0.2f, null, null, 10f)
            this.addAnim("rot_right", null, null, 0.1f, null, null, 10f)
        }
        A["earL"]?.apply {
            this.addAnim("jump", null, null, -0.2f)
            this.addAnim("rot_left", null, null, -0.1f, null, null, 10f)
            this.addAnim("rot_right", null, null, 0.2f, null, null, 10f)
        }
    }

    /** apply breath animation to body **/
    fun breath() {
        // This is an easing blend, new = (old*a + target)/(a+1). With gameAnimF 1, a is 9 and b is
        // 0.1, so each call covers 10% of the gap. With gameAnimF 3, a is 3 and each call covers
        // 25%.
        val a = 9 / gameAnimF
        val b = 1f / (a + 1f)
        A["armL"]?.let { animatorL ->
            A["armR"]?.let { animatorR ->
                if (animatorL.paused && animatorR.paused) {
                    // At gameAnimF 1 the sine completes one cycle in about 176 calls (2π/0.0357).
                    breath_counter_arms += 0.0357f * gameAnimF
                    // The two arms ease toward opposite rotations of up to 0.07, following the
                    // same sine.
                    armL.zRotation = (armL.zRotation * a + MathUtils.sin(breath_counter_arms) * 0.07f) * b
                    armR.zRotation = (armR.zRotation * a - MathUtils.sin(breath_counter_arms) * 0.07f) * b
                    // Body scale eases toward a target between 1.00 and 1.02. xScale is read as
                    // the current uniform scale.
                    body.setScale((body.xScale * a + 1.01f - MathUtils.sin(breath_counter_arms) * 0.01f) * b)
                } else {
                    // While any arm animation runs, the counter holds and body scale eases back to
                    // 1 at the same rate.
                    body.setScale((body.xScale * a + 1) * b)
                }
            }
        }
    }

    override fun close() {
        super.close()
    }

    override fun prepare(markset_id: Int?, in_game: Boolean) {
        world = 1000

        // Outside the game, a high-quality texture variant is chosen by name suffix and shrunk by
        // scaleF. With hq_texture_size_f at 2, scaleF is 0.5.
        val suffix = if (in_game) "" else {
            "~x" + hq_texture_size_f.i
        }
        val scaleF = if (in_game) 1f else 1f / hq_texture_size_f

        //set skin
        if (markset_id != null) curr_skin = markset_id
        else curr_skin = MarksController.mark_current_get()

        // The markset is applied before any sprite loads. It is also passed to set_skin and read
        // later for the ear and arm hiding flags.
        markset = MarksController.get_markset_from_id(curr_skin, world)
        apply_markset(markset)

        runParticleT1 = "w1000_pet_trail_part_1"
        runParticleT2 = "w1000_pet_trail_part_2"
        runParticleT3 = "w1000_pet_trail_part_3"

        //load textures
        putInSpriteNode(glowA, "w1000_gradient_radial_pet")
        putInSpriteNode(glowB, "w1000_pet_glow")

        //load body texture
        putInSpriteNode(
            body,
            "w1000_pet_body" + suffix,
            sizeF = scaleF
        )

        //setup skin by id
        set_skin(
            curr_skin,
            world,
            suffix,
            scaleF,
            markset
        )

        //load face texture
        putInSpriteNode(
            face,
            "w1000_pet_face" + suffix,
            sizeF = scaleF
        )

        //setup eyes
        putInSpriteNode(eyeR, "w1000_pet_eye" + suffix, sizeF = scaleF)
        putInSpriteNode(eyeL, "w1000_pet_eye" + suffix, sizeF = scaleF)
        //position
        eyeR.position.x = SIZED_FLOAT(8f)
        // The left eye mirrors the right across x = 0. Both sit in eyes_anim, so the eyes animator
        // shifts them together.
        eyeL.position.x = -eyeR.position.x
        eyes_anim.position.y = -SIZED_FLOAT(3.5f)
        eyes_anim.addActor(eyeR)
        eyes_anim.addActor(eyeL)
        eyes.addActor(eyes_anim)
        // A skin eye colour fully replaces the texture colour (blend factor 1). Without one, these
        // lines leave the eyes untouched.
        skin_eyes_color?.let {
            eyeR.color = it
            eyeR.colorBlendFactor = 1f
            eyeL.color = it
            eyeL.colorBlendFactor = 1f
        }

        //setup arms
        putInSpriteNode(armR_sprite, "w1000_pet_arm" + suffix, sizeF = scaleF, anchorPoint = CGPoint(0.333f, 0.8f))
        putInSpriteNode(armL_sprite, "w1000_pet_arm" + suffix, sizeF = scaleF, anchorPoint = CGPoint(0.333f, 0.8f))
        //setup ears
        putInSpriteNode(earR_sprite, "w1000_pet_ear" + suffix, sizeF = scaleF, anchorPoint = CGPoint(0.63636f, 0.20833f))
        putInSpriteNode(earL_sprite, "w1000_pet_ear" + suffix, sizeF = scaleF, anchorPoint = CGPoint(0.63636f, 0.20833f))

        armR.addActor(armR_sprite)
        armL.addActor(armL_sprite)
        earR.addActor(earR_sprite)
        earL.addActor(earL_sprite)

        //position
        armR.position.x = SCENE_HEIGHT * 0.021f
        armR.position.y = -SCENE_HEIGHT * 0.0043f
        // armL is mirrored with xScale -1 and placed at armR's negated x, so one texture serves
        // both sides. The ears below follow the same pattern.
        armL.xScale = -1f
        armL.position.x = -armR.position.x
        armL.position.y = armR.position.y

        skin_arms_color?.let {
            armR_sprite.color = it
            armR_sprite.colorBlendFactor = 1f
            armL_sprite.color = it
            armL_sprite.colorBlendFactor = 1f
        }

        earR.position.x = SIZED_FLOAT(23f)
        earR.position.y = SIZED_FLOAT(21f)
        earL.xScale = -1f
        earL.position.x = -earR.position.x
        earL.position.y = earR.position.y

        //z-position
        body.zPosition = -0.01f
        // Layers run from back to front: body, arms, ears, face, eyes. The eyes hang on this node
        // rather than on body, so the breathing scale never reaches them.
        armR.zPosition = 0f
        armL.zPosition = 0f
        earR.zPosition = 0.015f
        earL.zPosition = 0.015f
        face.zPosition = 0.02f
        eyes.zPosition = 0.03f

        // With no markset, the ears and arms stay visible. Each left part copies the right part's
        // flag.
        earR.isHidden = markset?.visual_hide_ears ?: false
        earL.isHidden = earR.isHidden
        armR.isHidden = markset?.visual_hide_arms ?: false
        armL.isHidden = armR.isHidden

        //add nodes
        addActor(body)

        body.addActor(armR)
        body.addActor(armL)
        body.addActor(earR)
        body.addActor(earL)
        body.addActor(face)

        addActor(eyes)

        // The base prepare runs only after every node is attached.
        super.prepare(markset_id, in_game)
    }

    fun runBlinking() {
        // If Mate.random is uniform on 0 to 1, both eyes close about 67% of the time and each
        // single eye about 16.5%.
        if (Mate.random() > 0.33f) { //both eyes
            A["eyeR"]?.runAnim("close", 10f)
            A["eyeL"]?.runAnim("close", 10f)
        } else {
            if (Mate.random() > 0.5f) { //right eye only
                A["eyeR"]?.runAnim("close", 10f)
            } else { //left eye only
                A["eyeL"]?.runAnim("close", 10f)
            }
        }
    }

    fun runIDLEAnim() {
        //eyes
        A["eyes"]?.apply {
            // When a return glance is queued with inc as its third argument, inc doubles to 74,
            // and the following vertical look receives that value.
            var inc = 37f
            if (Mate.random() > 0.33f) {
                if (Mate.random() > 0.5f) {
                    this.runAnim("look_left", inc)
                    if (Mate.random() > 0.2f) {
                        this.runAnim("look_right", inc, inc)
                        inc *= 2
                    }
                } else {
                    this.runAnim("look_right", inc)
                    if (Mate.random() > 0.2f) {
                        this.runAnim("look_left", inc, inc)
                        inc *= 2
                    }
                }
            }
            val random = Mate.random()
            // Up about 60%, down 15%, no vertical look 25%.
            when {
                random < 0.6f -> this.runAnim("look_up", inc)
                random < 0.75f -> this.runAnim("look_down", inc)
            }
        }

        //ears
        if (Mate.random() > 0.5f) {
            A["earL"]?.apply {
                if (Mate.random() > 0.5f) {
                    this.runAnim("rot_left", 20f)
                    if (Mate.random() > 0.5f) {
                        this.runAnim("rot_right", 20f, 20f)
                    }
                } else {
                    this.runAnim("rot_right", 20f)
                    if (Mate.random() > 0.5f) {
                        this.runAnim("rot_left", 20f, 20f)
                    }
                }
            }
        } else {
            A["earR"]?.apply {
                if (Mate.random() > 0.5f) {
                    this.runAnim("rot_left", 20f)
                    if (Mate.random() > 0.5f) {
                        this.runAnim("rot_right", 20f, 20f)
                    }
                } else {
                    this.runAnim("rot_right", 20f)
                    if (Mate.random() > 0.5f) {
                        this.runAnim("rot_left", 20f, 20f)
                    }
                }
            }
        }

        //arms
        if (Mate.random() > 0.7f) {
            A["armL"]?.let { animatorL ->
                A["armR"]?.let { animatorR ->
                    if (Mate.random() > 0.5f) {
                        animatorL.runAnim("rot_left", 30f)
                        animatorR.runAnim("rot_right", 30f)
                        if (Mate.random() > 0.5f) {
                            animatorL.runAnim("rot_right", 30f, 30f)
                            animatorR.runAnim("rot_left", 30f, 30f)
                        }
                    } else {
                        animatorL.runAnim("rot_right", 30f)
                        animatorR.runAnim("rot_left", 30f)
                        if (Mate.random() > 0.5f) {
                            animatorL.runAnim("rot_left", 30f, 30f)
                            animatorR.runAnim("rot_right", 30f, 30f)
                        }
                    }
                }
            }
        }
    }

    fun runJump() {
        // All five animators use 3600f. The eyes use look_up because they have no jump move.
        A["eyes"]?.runAnim("look_up", 3600f)
        A["armR"]?.runAnim("jump", 3600f)
        A["armL"]?.runAnim("jump", 3600f)
        A["earR"]?.runAnim("jump", 3600f)
        A["earL"]?.runAnim("jump", 3600f)
    }

    override fun startLaunch() {
        super.startLaunch()
        // Both launch and run add the jump pose after the base behaviour.
        runJump()
    }

    override fun startRun() {
        super.startRun()
        runJump()
    }

    override fun tweenColorToKey(key: String, duration: Float, functionAfter: (()->Unit)?, forceColorChange: Boolean) {
        super.tweenColorToKey(key, duration, functionAfter, forceColorChange)

        skin_eyes_color?.let {
            // Key "normal" restores the skin eye colour, and any other key tints to _color. eyeL's
            // reversed test with swapped branches gives the same result.
            eyeR.run(SKAction.colorAction(if (key == "normal") it else _color).apply { this.duration = duration.f })
            eyeL.run(SKAction.colorAction(if (key != "normal") _color else it).apply { this.duration = duration.f })
        } ?: run {
            eyeR.run(SKAction.colorAction(_color).apply { this.duration = duration.f })
            eyeL.run(SKAction.colorAction(_color).apply { this.duration = duration.f })
        }
        skin_arms_color?.let {
            // Skins that fix arm color keep it, except when forceColorChange is set.
            if (!skin_arms_no_color_change || forceColorChange) {
                armR_sprite.run(SKAction.colorAction(if (key == "normal") it else _color).apply { this.duration = duration.f })
                armL_sprite.run(SKAction.colorAction(if (key != "normal") _color else it).apply { this.duration = duration.f })
            }
        } ?: run {
            // Without a skin arm colour, the arms tint to _color under the same opt-out rule.
            if (!skin_arms_no_color_change || forceColorChange) {
                armR_sprite.run(SKAction.colorAction(_color).apply { this.duration = duration.f })
                armL_sprite.run(SKAction.colorAction(_color).apply { this.duration = duration.f })
            }
        }

        // Ears have no skin colour or opt-out, so they always take _color.
        earR_sprite.run(SKAction.colorAction(_color).apply { this.duration = duration.f })
        earL_sprite.run(SKAction.colorAction(_color).apply { this.duration = duration.f })
    }

    override fun update() {
        // super.update runs in every case. The effects below need idle or non-game display with
        // animations enabled.
        if ((Pet.onIdle || !in_game) && with_animations) {
            if (!eyes.isHidden) {
                if (animatorsPaused()) { //test pause to not conflict with other anims
                    // On each update, an idle sequence starts with a 0.5% chance and only while
                    // all animators are paused. A blink has a 0.3% chance and ignores pauses.
                    // Hidden eyes suppress both.
                    if (with_idle_anim && Mate.random() > 0.995f)
                        runIDLEAnim()
                }
                if (Mate.random() > 0.997f) runBlinking()
            }
            // breath runs even when the eyes are hidden.
            breath()
        }
        super.update()
    }
}
