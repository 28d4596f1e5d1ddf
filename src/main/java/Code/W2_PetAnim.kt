/*
 * Builds and animates a pet for world 2, made of a body, a face, two eyes, two arms and an ear.
 * prepare loads the textures, arranges the parts in a node tree and sets their draw order.
 * addAnimations registers named animators in A on those nodes and defines the moves each one can
 * run. On each frame, update uses random rolls to start idle glances, wiggles and blinks, and
 * calls breath, which eases the ear, the arms and the body scale toward sine targets while the
 * matching animators are paused. Jumps and colour tweens extend the base pet's behaviour to these
 * extra parts.
 */
package Code

import RenneNor.SKAction
import RenneNor.SKNode
import RenneNor.SKSpriteNode
import RenneNor.gameAnimF

import com.badlogic.gdx.math.MathUtils

class W2_PetAnim : PetAnim() {

    /**
     * The eye sprites sit under eyes_anim, so a look move shifts both eyes together, while each
     * eye keeps its own animator for closing.
     */
    private val eyeR : SKSpriteNode = SKSpriteNode()
    private val eyeL : SKSpriteNode = SKSpriteNode()

    /**
     * The arms and the ear are bare wrapper nodes around the textured sprites below. Rotation from
     * the animators and from breath acts on the wrapper, while colour tweens act on the sprites.
     */
    private val armR : SKNode = SKNode()
    private val armL : SKNode = SKNode()

    private val ear : SKNode = SKNode()

    private val armR_sprite : SKSpriteNode = SKSpriteNode()
    private val armL_sprite : SKSpriteNode = SKSpriteNode()
    private val ear_sprite : SKSpriteNode = SKSpriteNode()

    /**
     * addAnimatorTo registers a node in A under a string key, and the blocks below look those keys
     * up to attach named moves. The ear node is registered only as "earR" here, so the "earL"
     * block and every other A["earL"] use take effect only if an animator exists under that key.
     */
    override fun addAnimations() {

        addAnimatorTo(eyes_anim, "eyes")

        addAnimatorTo(eyeR, "eyeR", 1f)  //scale

        addAnimatorTo(eyeL, "eyeL", 1f) //scale

        addAnimatorTo(armR, "armR")
        addAnimatorTo(armL, "armL")

        addAnimatorTo(ear, "earR")

        //eyes_anim
        A["eyes"]?.let {

            // The horizontal look offsets mirror each other. look_left gets the negated distance
            // and look_right the positive one, both passed in the ninth argument and scaled by
            // skin_eyes_anim_x_f.
            var x_dist : Float = -Consts.SIZED_FLOAT(6f) * eyes_anim_scale

            it.addAnim("look_left", null, null, null, null, null, null, null, skin_eyes_anim_x_f * x_dist, null)

            x_dist = Consts.SIZED_FLOAT(6f) * eyes_anim_scale

            it.addAnim("look_right", null, null, null, null, null, null, null, skin_eyes_anim_x_f * x_dist, null)

            // The vertical looks use half the horizontal distance and go in the tenth argument.
            // The value is positive for up and negative for down, scaled by skin_eyes_anim_y_f.
            var y_dist : Float = Consts.SIZED_FLOAT(3f) * eyes_anim_scale

            it.addAnim("look_up", null, null, null, null, null, null, null, null, skin_eyes_anim_y_f * y_dist)

            y_dist = -Consts.SIZED_FLOAT(3f) * eyes_anim_scale

            it.addAnim("look_down", null, null, null, null, null, null, null, null, skin_eyes_anim_y_f * y_dist)
        }

        // Each eye gets its own "close" move, so runBlinking can close either eye alone.
        A["eyeR"]?.let { it.addAnim("close", null, null, null, null, 0f, 1f, null, null, null) }
        A["eyeL"]?.let { it.addAnim("close", null, null, null, null, 0f, 1f, null, null, null) }

        //-----------
        A["armR"]?.let {

            // A jump tilts the two arms by equal and opposite amounts: -0.085 for the right arm,
            // 0.085 for the left. Within each arm the rot moves share one speed, and runIDLEAnim
            // gives the two arms opposite moves.
            it.addAnim("jump", null, null, -0.085f, null, null, null, null, null, null)

            it.addAnim("rot_left", null, null, -0.2f, null, null, 10f, null, null, null)   //rot_to, speed
            it.addAnim("rot_right", null, null, 0.2f, null, null, 10f, null, null, null)
        }

        A["armL"]?.let {

            it.addAnim("jump", null, null, 0.085f, null, null, null, null, null, null)

            it.addAnim("rot_left", null, null, -0.2f, null, null, 10f, null, null, null)   //rot_to, speed
            it.addAnim("rot_right", null, null, 0.2f, null, null, 10f, null, null, null)
        }

        //------------
        A["earR"]?.let {

            // The ear jump adds a small negative value in the last slot, 0.001 of the scene
            // height, on top of the 0.2 tilt.
            it.addAnim("jump", null, null, -0.2f, null, null, null, null, null, -Consts.SCENE_HEIGHT * 0.001f)

            it.addAnim("rot_left", null, null, -0.2f, null, null, 10f, null, null, null)   //rot_to, speed
            it.addAnim("rot_right", null, null, 0.2f, null, null, 10f, null, null, null)
        }

        A["earL"]?.let {

            it.addAnim("jump", null, null, 0.2f, null, null, null, null, null, -Consts.SCENE_HEIGHT * 0.001f)

            it.addAnim("rot_left", null, null, -0.2f, null, null, 10f, null, null, null)   //rot_to, speed
            it.addAnim("rot_right", null, null, 0.2f, null, null, 10f, null, null, null)
        }
    }


    /**
     * These are phase angles for MathUtils.sin. Each one advances only while its animators are
     * paused, so breathing resumes from its last phase rather than restarting. Neither is reset
     * here.
     */
    private var breath_counter_arms : Float = 0f
    private var breath_counter_ears : Float = 0f

    /**
     * Each breathing value eases toward a sine target as new = breath_1 * (old * breath + target),
     * a weighted average that keeps breath/(breath+1) of the old value. With gameAnimF = 1, breath
     * = 9 and breath_1 = 0.1, so new = 0.9 * old + 0.1 * target. With gameAnimF = 3 the weights
     * become 0.75 and 0.25, so a larger frame factor converges faster.
     */
    fun breath() {

        val breath = 9f / gameAnimF
        val breath_1 = 1f / (breath + 1f)

        val earL = A["earL"]
        val earR = A["earR"]

        // Breathing runs only while every registered ear animator is paused, so it never fights a
        // scripted rotation.
        if (earR != null && earR.paused && (earL == null || earL.paused)) {

            // The ear's phase step includes an extra 0.01 * Mate.random() on each call, so the ear
            // sway drifts instead of staying in step with the arms.
            breath_counter_ears += gameAnimF * (0.04388f + (0.01f * Mate.random()))

            ear.zRotation = breath_1 * (ear.zRotation * breath + MathUtils.sin(breath_counter_ears) * 0.1f)
        }

        val armL_anim = A["armL"]
        val armR_anim = A["armR"]

        if (armL_anim != null && armR_anim != null) {

            if (armL_anim.paused && armR_anim.paused) {

                // Both arms swing from one shared phase, with opposite signs and an amplitude of
                // 0.07, against 0.1 for the ear.
                breath_counter_arms += gameAnimF * 0.0357f

                armL.zRotation = breath_1 * (armL.zRotation * breath + MathUtils.sin(breath_counter_arms) * 0.07f)
                armR.zRotation = breath_1 * (armR.zRotation * breath - MathUtils.sin(breath_counter_arms) * 0.07f)

                // The body's target scale is 1.01 - 0.01 * sin, which moves between 1.00 and 1.02.
                // xScale is read as the current value for both axes because setScale gets a single
                // value.
                body.setScale(breath_1 * (body.xScale * breath + 1.01f + MathUtils.sin(breath_counter_arms) * -0.01f))
            }
            else {
                // While either arm animator is playing, the body eases back to scale 1 with the
                // same weighting. If either arm animator is absent from A, breath leaves the body
                // scale untouched.
                body.setScale(breath_1 * (1f + breath * body.xScale))
            }
        }
    } // BREATH

    override fun close() {
        super.close()
    }

    override fun prepare(markset_id: Int?, in_game: Boolean) {

        world = 2

        // full-size textures carry no postfix and keep scale 1
        val texture_post_fix = if (in_game) "" else "~x" + hq_texture_size_f.i
        // Outside the game, scale_0 is 1 / hq_texture_size_f, for example 0.5 when that size is 2,
        // and the texture names gain a postfix built from the same size.
        val scale_0 = if (in_game) 1f else 1f / hq_texture_size_f

        //1. получаем маркировочную схему
        markset_id?.let { curr_skin = it } ?: run { curr_skin = MarksController.mark_current_get() }


        markset = MarksController.get_markset_from_id(curr_skin, world)

        // The skin colours and hide flags read later in this method are read only after
        // apply_markset and set_skin, so those calls must stay ahead of those reads.
        apply_markset(markset, in_game)

        runParticleT1 = "w2_pet_trail_part_1"
        runParticleT2 = "w2_pet_trail_part_2"
        runParticleT3 = "w2_pet_trail_part_3"


        //2. тело
        TexturesController.putInSpriteNode(glowA, "w2_gradient_radial_pet")
        TexturesController.putInSpriteNode(glowB, "w2_pet_glow")

        TexturesController.putInSpriteNode(body, "w2_pet_body" + texture_post_fix, null, scale_0)

        set_skin(curr_skin, world, texture_post_fix, scale_0, markset)

        TexturesController.putInSpriteNode(face, "w2_pet_face" + texture_post_fix, null, scale_0)

        //3. глаза
        TexturesController.putInSpriteNode(eyeR, "w2_pet_eye" + texture_post_fix, null, scale_0)
        TexturesController.putInSpriteNode(eyeL, "w2_pet_eye" + texture_post_fix, null, scale_0)

        // The left eye's x is derived from the right eye's, so changing the right offset moves
        // both eyes symmetrically.
        eyeR.position.x = Consts.SIZED_FLOAT(9.5f)
        eyeL.position.x = -eyeR.position.x

        eyes_anim.position.y = -Consts.SIZED_FLOAT(4f)

        eyes_anim.addActor(eyeR)
        eyes_anim.addActor(eyeL)
        eyes.addActor(eyes_anim)


        skin_eyes_color?.let {
            eyeR.setColor(it)
            eyeR.colorBlendFactor = 1f

            eyeL.setColor(it)
            eyeL.colorBlendFactor = 1f
        }
        //4. руки
        TexturesController.putInSpriteNode(armR_sprite, "w2_pet_arm" + texture_post_fix, null, scale_0, false, CGPoint(0.333f, 0.8f))
        TexturesController.putInSpriteNode(armL_sprite, "w2_pet_arm" + texture_post_fix, null, scale_0, false, CGPoint(0.333f, 0.8f))

        //5. ушки
        TexturesController.putInSpriteNode(ear_sprite, "w2_pet_ear" + texture_post_fix, null, scale_0, false, CGPoint(0.55263f, 0.16667f))


        armR.addActor(armR_sprite)
        armL.addActor(armL_sprite)
        ear.addActor(ear_sprite)


        // The arm offsets are fractions of Consts.SCENE_HEIGHT, and the left arm copies them with
        // x negated.
        armR.position.x = Consts.SCENE_HEIGHT * 0.021f
        armR.position.y = -Consts.SCENE_HEIGHT * 0.0043f

        armL.xScale = -1f
        armL.position.x = -armR.position.x
        armL.position.y = armR.position.y

        skin_arms_color?.let {
            armR_sprite.setColor(it)
            armR_sprite.colorBlendFactor = 1f

            armL_sprite.setColor(it)
            armL_sprite.colorBlendFactor = 1f
        }

        ear.position.x = 0f
        ear.position.y = Consts.SCENE_HEIGHT * 0.024f

        // The draw order from back to front is body, both arms, ear, face, eyes.
        body.zPosition = -0.01f
        armR.zPosition = 0f
        armL.zPosition = 0f
        ear.zPosition = 0.015f
        face.zPosition = 0.02f
        eyes.zPosition = 0.03f

        // With no markset, the ears and arms stay visible. The left arm always follows the right
        // arm's hidden flag.
        ear.isHidden = markset?.visual_hide_ears ?: false

        armR.isHidden = markset?.visual_hide_arms ?: false
        armL.isHidden = armR.isHidden

        addActor(body)


        body.addActor(armR)
        body.addActor(armL)
        body.addActor(ear)

        body.addActor(face)

        // The eyes hang from the pet node rather than from body, so the body's breathing scale
        // does not resize them.
        addActor(eyes)

        // super.prepare runs last, after every part is textured and attached.
        super.prepare(markset_id, in_game)
    }


    /**
     * When Mate.random() is above 0.33, both eyes close together. Otherwise a second draw picks a
     * single eye.
     */
    fun runBlinking() {

        if (Mate.random() > 0.33f) {
            //в обоих глазах
            A["eyeR"]?.runAnim("close", 10f)
            A["eyeL"]?.runAnim("close", 10f)
        } else {
            if (Mate.random() > 0.5f) {
                //в правом глазу
                A["eyeR"]?.runAnim("close", 10f)
            } else {
                //в левом глазу
                A["eyeL"]?.runAnim("close", 10f)
            }
        }
    }


    fun runIDLEAnim() {

        // max is passed to the vertical look. It doubles to 74 when a return glance is started, so
        // the up or down look gets 74 instead of 37 after two horizontal looks.
        var max = 37f

        A["eyes"]?.let {

            if (Mate.random() > 0.33f) {
                if (Mate.random() > 0.5f) {

                    it.runAnim("look_left", max)

                    if (Mate.random() > 0.2f) {
                        //2x
                        max *= 2f
                        it.runAnim("look_right", 37f, 37f)
                    }

                } else {

                    it.runAnim("look_right", max)

                    if (Mate.random() > 0.2f) {
                        //2x
                        max *= 2f
                        it.runAnim("look_left", 37f, 37f)
                    }
                }

            }

            // Below 0.6 the eyes look up, from 0.6 to 0.75 they look down, and above that there is
            // no vertical look.
            var rand : Float = Mate.random()

            if (rand < 0.6f) {
                //вверх
                it.runAnim("look_up", max)
            }
            else if (rand < 0.75f) {
                //вниз
                it.runAnim("look_down", max)
            }

        }

        //-----------

        A["earL"]?.let {

            // Each ear animator rotates one way and, half the time, also gets the opposite
            // rotation, started with the extra 30f argument.
            if (Mate.random() > 0.5f) {

                it.runAnim("rot_left", 30f)

                if (Mate.random() > 0.5f) {
                    it.runAnim("rot_right", 30f, 30f)
                }
            }
            else {
                it.runAnim("rot_right", 30f)

                if (Mate.random() > 0.5f) {
                    it.runAnim("rot_left", 30f, 30f)
                }
            }
        }

        A["earR"]?.let {

            if (Mate.random() > 0.5f) {

                it.runAnim("rot_left", 30f)

                if (Mate.random() > 0.5f) {
                    it.runAnim("rot_right", 30f, 30f)
                }
            }
            else {
                it.runAnim("rot_right", 30f)

                if (Mate.random() > 0.5f) {
                    it.runAnim("rot_left", 30f, 30f)
                }
            }
        }

        //-----------

        if (Mate.random() > 0.7f) {

            // Arm moves start only when both arm animators exist, and the two arms always get
            // opposite moves.
            A["armL"]?.let { arm_L ->

                A["armR"]?.let { arm_R ->

                    if (Mate.random() > 0.5f) {

                        arm_L.runAnim("rot_left", 30f)
                        arm_R.runAnim("rot_right", 30f)

                        if (Mate.random() > 0.5f) {
                            arm_L.runAnim("rot_right", 30f, 30f)
                            arm_R.runAnim("rot_left", 30f, 30f)
                        }
                    }
                    else {
                        arm_L.runAnim("rot_right", 30f)
                        arm_R.runAnim("rot_left", 30f)

                        if (Mate.random() > 0.5f) {
                            arm_L.runAnim("rot_left", 30f, 30f)
                            arm_R.runAnim("rot_right", 30f, 30f)
                        }
                    }
                }
            }
        }
    }


    fun runJump() {
        // The same 3600 value goes to every part, so the eyes, arms and ears play their jump poses
        // together. The eyes reuse look_up instead of a jump move.
        val jump_duration : Float = 3600f

        A["eyes"]?.runAnim("look_up", jump_duration)

        A["armR"]?.runAnim("jump", jump_duration)
        A["armL"]?.runAnim("jump", jump_duration)

        A["earR"]?.runAnim("jump", jump_duration)
        A["earL"]?.runAnim("jump", jump_duration)
    }


    /**
     * Launch and run start both play the jump pose after the base implementation has run.
     */
    override fun startLaunch() {
        super.startLaunch()
        runJump()
    }

    override fun startRun() {
        super.startRun()
        runJump()
    }

    /**
     * The base tween runs first; then the eyes, arms and ear tween toward _color. For key
     * "normal", the eyes and arms return to their skin colours when those are set. The arms are
     * skipped when skin_arms_no_color_change is set, unless forceColorChange is true. The ear has
     * no skin colour and always follows _color.
     */
    override fun tweenColorToKey(key: String, duration: Float, functionAfter: (() -> Unit)?, forceColorChange: Boolean) {

        super.tweenColorToKey(key, duration, functionAfter, forceColorChange)

        val eyes_color = skin_eyes_color

        if (eyes_color != null) {

            val _eyes_color = if (key == "normal") eyes_color else _color
            eyeR.run(SKAction.colorAction(_eyes_color).apply { setDuration(duration.f) })

            val _eyes_color_1 = if (key == "normal") eyes_color else _color
            eyeL.run(SKAction.colorAction(_eyes_color_1).apply { setDuration(duration.f) })

        } else {
            eyeR.run(SKAction.colorAction(_color).apply { setDuration(duration.f) })
            eyeL.run(SKAction.colorAction(_color).apply { setDuration(duration.f) })
        }

        skin_arms_color?.let {

            if (!skin_arms_no_color_change || forceColorChange) {
                val _arms_color = if (key == "normal") it else _color
                armR_sprite.run(SKAction.colorAction(_arms_color).apply { setDuration(duration.f) })


                val _arms_color_1 = if (key == "normal") it else _color
                armL_sprite.run(SKAction.colorAction(_arms_color_1).apply { setDuration(duration.f) })
            }

        } ?: run {

            if (!skin_arms_no_color_change || forceColorChange) {
                armR_sprite.run(SKAction.colorAction(_color).apply { setDuration(duration.f) })
                armL_sprite.run(SKAction.colorAction(_color).apply { setDuration(duration.f) })
            }
        }

        ear_sprite.run(SKAction.colorAction(_color).apply { setDuration(duration.f) })
    }


    override fun update() {

        // Idle behaviour needs the pet to be idle or shown outside the game, and it needs
        // with_animations. Breathing continues even while the eyes are hidden.
        if ((Pet.onIdle || !in_game) && with_animations) {

            if (!eyes.isHidden) {

                // New idle moves start only when animatorsPaused() is true and with_idle_anim is
                // set, so a running glance is not overridden. Blinks do not wait for that, and
                // both thresholds make these events rare per call.
                if (animatorsPaused() && with_idle_anim)
                    if (Mate.random() > 0.995f) runIDLEAnim()

                if (Mate.random() > 0.997f) runBlinking()
            }

            breath()
        }

        super.update()
    }


}
