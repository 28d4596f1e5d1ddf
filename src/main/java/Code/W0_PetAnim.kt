/*
 * Builds and animates a pet figure for world 0: prepare loads textures into a body with arms, ears
 * and face as children, plus a separate eyes group, then positions and layers them. addAnimations
 * registers named animators for the eyes group, each eye, each arm and each ear, and defines the
 * moves they can play. update drives idle behaviour on each call: random glances, ear or arm
 * wiggles and blinks, plus a breathing motion. Breathing eases ears, arms and body scale toward
 * sine targets, but only while the matching animators are paused. tweenColorToKey recolours eyes,
 * arms and ears after the base recolouring, and startLaunch and startRun trigger a jump pose.
 */
package Code

import RenneNor.SKAction
import RenneNor.SKNode
import RenneNor.SKSpriteNode
import RenneNor.gameAnimF

import com.badlogic.gdx.math.MathUtils

class W0_PetAnim : PetAnim() {
    /**
     * Sine phases for the breathing motion. They only advance while the matching animators are
     * paused, so the breath resumes where it stopped. Ears and arms keep separate phases, so the
     * two drift out of step.
     */
    private var breath_counter_arms = 0F
    private var breath_counter_ears = 0F

    /**
     * Eye sprites, children of eyes_anim, so a look move shifts both eyes together while each eye
     * can still close on its own animator.
     */
    private val eyeR = SKSpriteNode()
    private val eyeL = SKSpriteNode()

    /**
     * Pivot nodes turned by the animators and by breath. The textured sprites hang from them and
     * carry the colour.
     */
    private val armR = SKNode()
    private val armL = SKNode()

    private val earR = SKNode()
    private val earL = SKNode()

    /**
     * Textured sprites that get colour tints in prepare and tweenColorToKey. Their anchor points
     * set where the parent node's rotation pivots.
     */
    private val armR_sprite = SKSpriteNode()
    private val armL_sprite = SKSpriteNode()

    private val earR_sprite = SKSpriteNode()
    private val earL_sprite = SKSpriteNode()

    override fun addAnimations() {
        addAnimatorTo(eyes_anim, "eyes")
        addAnimatorTo(eyeR, "eyeR", 1f)
        addAnimatorTo(eyeL, "eyeL", 1f)
        addAnimatorTo(armR, "armR")
        addAnimatorTo(armL, "armL")
        addAnimatorTo(earR, "earR")
        addAnimatorTo(earL, "earL")

        // Look moves offset the whole eyes group. Left and right are the same size with opposite
        // sign, as are up and down. Each is scaled by SIZED_FLOAT, eyes_anim_scale and the skin's
        // factor for that axis.
        A["eyes"]?.addAnim("look_left", null, null, null, null, null, null, null, -Consts.SIZED_FLOAT(6f) * eyes_anim_scale * skin_eyes_anim_x_f, null)
        A["eyes"]?.addAnim("look_right", null, null, null, null, null, null, null, Consts.SIZED_FLOAT(6f) * eyes_anim_scale * skin_eyes_anim_x_f, null)
        A["eyes"]?.addAnim("look_up", null, null, null, null, null, null, null, null, Consts.SIZED_FLOAT(5f) * eyes_anim_scale * skin_eyes_anim_y_f)
        A["eyes"]?.addAnim("look_down", null, null, null, null, null, null, null, null, -Consts.SIZED_FLOAT(5f) * eyes_anim_scale * skin_eyes_anim_y_f)

        // Both eyes get the same close move, so runBlinking can play it on one eye or on both.
        A["eyeR"]?.addAnim("close", null, null, null, null, 0F, 1F, null, null, null)
        A["eyeL"]?.addAnim("close", null, null, null, null, 0F, 1F, null, null, null)

        // For jump, the two arms get values of opposite sign, while rot_left and rot_right use the
        // same values on both arms. runIDLEAnim plays opposite rot moves on the two arms to keep
        // them mirrored.
        A["armR"]?.addAnim("jump", null, null, -0.085F, null, null, null, null, null, null)
        A["armR"]?.addAnim("rot_left", null, null, -0.2F, null, null, 10F, null, null, null)
        A["armR"]?.addAnim("rot_right", null, null, 0.2F, null, null, 10F, null, null, null)

        A["armL"]?.addAnim("jump", null, null, 0.085F, null, null, null, null, null, null)
        A["armL"]?.addAnim("rot_left", null, null, -0.2F, null, null, 10F, null, null, null)
        A["armL"]?.addAnim("rot_right", null, null, 0.2F, null, null, 10F, null, null, null)

        // Ear jump also passes a value proportional to SCENE_HEIGHT in the last slot, which the
        // arm jump leaves null. Both ears use the same value there.
        A["earR"]?.addAnim("jump", null, null, -0.2F, null, null, null, null, null, -Consts.SCENE_HEIGHT *.001F)
        A["earR"]?.addAnim("rot_left", null, null, -0.2F, null, null, 10F, null, null, null)
        A["earR"]?.addAnim("rot_right", null, null, 0.2F, null, null, 10F, null, null, null)

        A["earL"]?.addAnim("jump", null, null, 0.2F, null, null, null, null, null, -Consts.SCENE_HEIGHT *.001F)
        A["earL"]?.addAnim("rot_left", null, null, -0.2F, null, null, 10F, null, null, null)
        A["earL"]?.addAnim("rot_right", null, null, 0.2F, null, null, 10F, null, null, null)
    }

    /**
     * Called from update on each call while idle animation is on. It only moves nodes whose
     * animators are paused, so it never fights a running move.
     */
    fun breath() {
        // Smoothing weights: each frame eases the current value toward the breathing target
        val k = 9f / gameAnimF
        // The step new = (old * k + target) * z is a weighted mean. With gameAnimF = 1, k = 9 and
        // z = 0.1, so each call moves 10% of the way to the target. With gameAnimF = 3, k = 3 and
        // z = 0.25, so larger frame factors converge faster.
        val z = 1f / (k + 1f)

        // Both ear animators must be paused. Otherwise the ears are left to their animators and
        // the ear phase does not advance. The phase step gets a random extra on each call, so the
        // ear rhythm is uneven.
        if (A["earL"] != null && A["earR"] != null && A["earL"]!!.paused && A["earR"]!!.paused) {
            breath_counter_ears += gameAnimF * (0.04388f + Mate.random() * 0.01f)
            // Both ears ease toward the same angle, which reaches at most 0.1 either way.
            earL.zRotation = (earL.zRotation * k + MathUtils.sin(breath_counter_ears) * 0.1f) * z
            earR.zRotation = (earR.zRotation * k + MathUtils.sin(breath_counter_ears) * 0.1f) * z
        }

        if (A["armL"] != null && A["armR"] != null) {
            if (A["armL"]!!.paused && A["armR"]!!.paused) {
                breath_counter_arms += gameAnimF * 0.0357f
                // armR takes the negated target, so with sin = 1 the targets are +0.07 for armL
                // and -0.07 for armR.
                armL.zRotation = (armL.zRotation * k +  MathUtils.sin(breath_counter_arms) * 0.07f) * z
                armR.zRotation = (armR.zRotation * k -  MathUtils.sin(breath_counter_arms) * 0.07f) * z
                // The body scale target, 1.01 - sin * 0.01, swings between 1.00 and 1.02 in step
                // with the arms. xScale is read as the current value.
                body.scale = (1.01f - MathUtils.sin(breath_counter_arms) * 0.01f + body.xScale * k) * z
            } else {
                // While either arm animator runs, the body eases back to scale 1 instead of
                // breathing.
                body.scale = (body.xScale * k +  1f) * z
            }
        }
    }

    override fun close() {
        super.close()
    }

    override fun prepare(markset_id: Int?, in_game: Boolean) {
        // This skin always uses world 0, both for the markset lookup and for set_skin.
        world = 0
        val to_texture_: String
        val to_texture_f: Float

        // In game, base textures are used at scale 1. Otherwise names get a "~x" suffix built from
        // hq_texture_size_f, and sizeF is its inverse, so the higher-resolution texture keeps the
        // same on-screen size; a factor of 2 gives sizeF 0.5.
        if (in_game) {
            to_texture_ = ""
            to_texture_f = 1f
        } else {
            to_texture_ = "~x" + getI(hq_texture_size_f)
            to_texture_f = 1f / hq_texture_size_f
        }

        // An explicit markset_id wins; otherwise the currently selected mark is used.
        // apply_markset runs before set_skin and before the skin colour checks below.
        curr_skin = if (markset_id != null) markset_id else MarksController.mark_current_get()
        markset = MarksController.get_markset_from_id(curr_skin, world) // w0
        apply_markset(markset, in_game)

        runParticleT1 = "w0_pet_trail_part_1"
        runParticleT2 = "w0_pet_trail_part_2"
        runParticleT3 = "w0_pet_trail_part_3"

        TexturesController.putInSpriteNode(glowA, "w0_gradient_radial_pet")
        TexturesController.putInSpriteNode(glowB, "w0_pet_glow")
        TexturesController.putInSpriteNode(body, "w0_pet_body" + to_texture_, sizeF = to_texture_f)

        set_skin(curr_skin, world, to_texture_, to_texture_f, markset)

        TexturesController.putInSpriteNode(
            face,
            "w0_pet_face" + to_texture_, sizeF = to_texture_f
        )
        TexturesController.putInSpriteNode(
            eyeR,
            "w0_pet_eye" + to_texture_, sizeF = to_texture_f
        )
        TexturesController.putInSpriteNode(
            eyeL,
            "w0_pet_eye" + to_texture_, sizeF = to_texture_f
        )

        // The eyes sit symmetric about the centre, and eyes_anim is lowered slightly.
        eyeR.position.x = Consts.SIZED_FLOAT(8f)
        eyeL.position.x = -eyeR.position.x
        eyes_anim.position.y = -Consts.SIZED_FLOAT(2f)
        eyes_anim.addActor(eyeR)
        eyes_anim.addActor(eyeL)
        eyes.addActor(eyes_anim)

        if (skin_eyes_color != null) {
            eyeR.color = skin_eyes_color!!
            eyeR.colorBlendFactor = 1.0f
            eyeL.color = skin_eyes_color!!
            eyeL.colorBlendFactor = 1.0f
        }

        // The anchor points put each node's origin, about which its zRotation turns, at a chosen
        // point of the arm or ear texture rather than at its centre.
        TexturesController.putInSpriteNode(
            armR_sprite,
            "w0_pet_arm" + to_texture_, sizeF = to_texture_f, anchorPoint = CGPoint(0.333f, 0.8f))
        TexturesController.putInSpriteNode(
            armL_sprite,
            "w0_pet_arm" + to_texture_, sizeF = to_texture_f, anchorPoint = CGPoint(0.333f, 0.8f))
        TexturesController.putInSpriteNode(
            earR_sprite,
            "w0_pet_ear" + to_texture_, sizeF = to_texture_f, anchorPoint = CGPoint(0.23684f, 0.16667f))
        TexturesController.putInSpriteNode(
            earL_sprite,
            "w0_pet_ear" + to_texture_, sizeF = to_texture_f, anchorPoint = CGPoint(0.23684f, 0.16667f))

        armR.addActor(armR_sprite)
        armL.addActor(armL_sprite)
        earR.addActor(earR_sprite)
        earL.addActor(earL_sprite)

        // Positions are fractions of SCENE_HEIGHT. The left limb is the right one mirrored, with
        // xScale -1 and negated x, so one texture serves both sides.
        armR.position.x = Consts.SCENE_HEIGHT * 0.021F
        armR.position.y = -Consts.SCENE_HEIGHT * 0.0043F
        armL.xScale = -1F
        armL.position.x = -armR.position.x
        armL.position.y = armR.position.y

        if (skin_arms_color != null) {
            armR_sprite.color = skin_arms_color!!
            armR_sprite.colorBlendFactor = 1.0f
            armL_sprite.color = skin_arms_color!!
            armL_sprite.colorBlendFactor = 1.0f
        }

        earR.position.x = Consts.SCENE_HEIGHT * 0.01F
        earR.position.y = Consts.SCENE_HEIGHT * 0.0185F
        earL.xScale = -1F
        earL.position.x = -earR.position.x
        earL.position.y = earR.position.y

        // Draw order from back to front: body, arms, ears, face, eyes.
        body.zPosition = -0.01F
        armR.zPosition = 0F
        armL.zPosition = 0F
        earR.zPosition = 0.015F
        earL.zPosition = 0.015F
        face.zPosition = 0.02F
        eyes.zPosition = 0.03F

        // The markset can hide the ears or the arms, each as a pair. A missing markset shows both.
        earR.isHidden = markset?.visual_hide_ears ?: false
        earL.isHidden = earR.isHidden
        armR.isHidden = markset?.visual_hide_arms ?: false
        armL.isHidden = armR.isHidden

        // Eyes are attached to this node rather than to body, so the breathing scale on body does
        // not reach them. super.prepare runs only after the tree is built.
        this.addActor(body)
        body.addActor(armR)
        body.addActor(armL)
        body.addActor(earR)
        body.addActor(earL)
        body.addActor(face)
        this.addActor(eyes)

        super.prepare(markset_id, in_game)
    }

    /**
     * A first draw above 0.33 blinks both eyes. Otherwise a second draw picks the right eye above
     * 0.5 and the left eye below. If Mate.random is uniform on [0, 1), both eyes blink about 67%
     * of the time and each single eye about 16.5%.
     */
    fun runBlinking() {
        if (Mate.random() > 0.33f) {
            A["eyeR"]?.runAnim("close", 10F)
            A["eyeL"]?.runAnim("close", 10F)
        } else  if (Mate.random() > 0.5f) {
            A["eyeR"]?.runAnim("close", 10F)
        } else {
            A["eyeL"]?.runAnim("close", 10F)
        }
    }

    /**
     * Plays one random idle round. k starts at 37 and goes to the first glance. When a return
     * glance follows, it also gets k as an extra argument, and k doubles to 74, so the later
     * vertical glance gets the doubled value.
     */
    fun runIDLEAnim() {
        if (A["eyes"] != null) {
            var k = 37F
            if (Mate.random() > 0.33f) {
                if (Mate.random() > 0.5f) {
                    A["eyes"]?.runAnim("look_left", k)
                    if (Mate.random() > 0.2f) {
                        A["eyes"]?.runAnim("look_right", k, k)
                        k *= 2
                    }
                } else {
                    A["eyes"]?.runAnim("look_right", k)
                    if (Mate.random() > 0.2f) {
                        A["eyes"]?.runAnim("look_left", k, k)
                        k *= 2
                    }
                }
            }
            // A fresh draw below 0.6 looks up, one from 0.6 to below 0.75 looks down, and at 0.75
            // or above no vertical glance is added.
            val r = Mate.random()
            if (r < 0.6f) {
                A["eyes"]?.runAnim("look_up", k)
            } else if (r < 0.75f) {
                A["eyes"]?.runAnim("look_down", k)
            }
        }

        // Each ear is rolled on its own, so the ears can turn in different directions. As with the
        // return glance, the second move gets 30F as an extra argument.
        if (A["earL"] != null) {
            if (Mate.random() > 0.5f) {
                A["earL"]?.runAnim("rot_left", 30F)
                if (Mate.random() > 0.5f) {
                    A["earL"]?.runAnim("rot_right", 30F, 30F)
                }
            } else {
                A["earL"]?.runAnim("rot_right", 30F)
                if (Mate.random() > 0.5f) {
                    A["earL"]?.runAnim("rot_left", 30F, 30F)
                }
            }
        }
        if (A["earR"] != null) {
            if (Mate.random() > 0.5f) {
                A["earR"]?.runAnim("rot_left", 30F)
                if (Mate.random() > 0.5f) {
                    A["earR"]?.runAnim("rot_right", 30F, 30F)
                }
            } else {
                A["earR"]?.runAnim("rot_right", 30F)
                if (Mate.random() > 0.5f) {
                    A["earR"]?.runAnim("rot_left", 30F, 30F)
                }
            }
        }

        // With uniform draws, arms move in about 30% of rounds, and always in opposite directions
        // to each other.
        if (Mate.random() > 0.7f) {
            if (A["armL"] != null && A["armR"] != null) {
                if (Mate.random() > 0.5f) {
                    A["armL"]?.runAnim("rot_left", 30F)
                    A["armR"]?.runAnim("rot_right", 30F)

                    if (Mate.random() > 0.5f) {
                        A["armL"]?.runAnim("rot_right", 30F, 30F)
                        A["armR"]?.runAnim("rot_left", 30F, 30F)
                    }
                } else {
                    A["armL"]?.runAnim("rot_right", 30F)
                    A["armR"]?.runAnim("rot_left", 30F)

                    if (Mate.random() > 0.5f) {
                        A["armL"]?.runAnim("rot_left", 30F, 30F)
                        A["armR"]?.runAnim("rot_right", 30F, 30F)
                    }
                }
            }
        }
    }

    /**
     * Plays the jump pose on every animator with 3600F, far above the 10F to 37F values that idle
     * moves use.
     */
    fun runJump() {
        A["eyes"]?.runAnim("look_up", 3600F)

        A["armR"]?.runAnim("jump", 3600F)
        A["armL"]?.runAnim("jump", 3600F)

        A["earR"]?.runAnim("jump", 3600F)
        A["earL"]?.runAnim("jump", 3600F)
    }

    /**
     * Launch and run both call super first and then add the jump pose.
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
     * Recolours after the base call, with every duration passed through getF. For the key
     * "normal", eyes and arms return to their skin colours where the skin sets one. Any other key,
     * or a skin with no such colour, tints them with _color, read after the super call. The two
     * eye expressions are written differently but choose the same colour.
     */
    override fun tweenColorToKey(key: String, duration: Float, functionAfter: (() -> Unit)?, forceColorChange: Boolean) {
        super.tweenColorToKey(key, duration, functionAfter, forceColorChange)

        if (skin_eyes_color != null) {
            eyeR.run(
                SKAction.colorizeWithColor(
                    (if (key == "normal") skin_eyes_color else _color)!!,
                    colorBlendFactor = 1.0f
                ).apply { this.duration = getF(
                    duration
                ) }
            )

            eyeL.run(
                SKAction.colorizeWithColor(
                    (if (key != "normal") _color else skin_eyes_color)!!,
                    colorBlendFactor = 1.0f
                ).apply { this.duration = getF(
                    duration
                ) }
            )
        } else {
            eyeR.run(
                SKAction.colorizeWithColor(
                    _color,
                    colorBlendFactor = 1.0f
                ).apply { this.duration = getF(
                    duration
                ) }
            )

            eyeL.run(
                SKAction.colorizeWithColor(
                    _color,
                    colorBlendFactor = 1.0f
                ).apply { this.duration = getF(
                    duration
                ) }
            )
        }

        if (skin_arms_color != null) {
            // Arms with skin_arms_no_color_change keep their color unless forceColorChange is set.
            if (!skin_arms_no_color_change || forceColorChange) {
                armR_sprite.run(
                    SKAction.colorizeWithColor(
                        (if (key == "normal") skin_arms_color else _color)!!,
                        colorBlendFactor = 1.0f
                    ).apply { this.duration = getF(
                        duration
                    ) }
                )

                armL_sprite.run(
                    SKAction.colorizeWithColor(
                        (if (key != "normal") _color else skin_arms_color)!!,
                        colorBlendFactor = 1.0f
                    ).apply { this.duration = getF(
                        duration
                    ) }
                )
            }
        } else {
            if (!skin_arms_no_color_change || forceColorChange) {
                armR_sprite.run(
                    SKAction.colorizeWithColor(
                        _color,
                        colorBlendFactor = 1.0f
                    ).apply { this.duration = getF(
                        duration
                    ) }
                )

                armL_sprite.run(
                    SKAction.colorizeWithColor(
                        _color,
                        colorBlendFactor = 1.0f
                    ).apply { this.duration = getF(
                        duration
                    ) }
                )
            }
        }

        // Ears always take _color, whatever the key, since no skin ear colour is kept.
        earR_sprite.run(
            SKAction.colorizeWithColor(
                _color,
                colorBlendFactor = 1.0f
            ).apply { this.duration = getF(
                duration
            ) }
        )

        earL_sprite.run(
            SKAction.colorizeWithColor(
                _color,
                colorBlendFactor = 1.0f
            ).apply { this.duration = getF(
                duration
            ) }
        )
    }

    /**
     * Runs with with_animations set and the pet idle or shown outside the game. With uniform
     * draws, each call has a 0.5% chance of an idle round, and only when animatorsPaused() is true
     * and idle animation is on. It also has a 0.3% chance of a blink. Both are skipped while eyes
     * are hidden, but breathing runs either way.
     */
    override fun update() {
        if ((Pet.onIdle || !in_game) && with_animations == true) {
            if (!eyes.isHidden) {
                if (animatorsPaused() && with_idle_anim && Mate.random() > 0.995f) {
                    runIDLEAnim()
                }

                if (Mate.random() > 0.997f) {
                    runBlinking()
                }
            }

            breath()
        }

        super.update()
    }
}
