/*
 * Animates one enemy sprite made of a body node and an eyes node: idle bobbing and wobbling,
 * occasional decaying shakes, random blinks, and eyes that follow the pet. A caller fills the
 * public fields, calls prepare() once to attach the children and take the first visual state
 * instantly, then calls update() on every frame, and finally close(). Colour comes from the shared
 * Visual.set, which update() copies into vset. The onColorTween and onEyesBlink flags stop a
 * second colour tween or blink from starting while one is running, and actions are named
 * "colorize" or "scaleY" so a new one can replace an old one.
 */
package Code

import GdxExtensions.ScaleYToAction
import RenneNor.SKNode
import RenneNor.name
import RenneNor.SKSpriteNode
import RenneNor.gameAnimF
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction
import kotlin.math.sqrt

open class EnemyAnim : SKNode() {

    companion object {
        /**
         * Height of the idle vertical bob, in the same units as position.y.
         */
        private val anim_move_y_max = Consts.SIZED_FLOAT(4f)
    }

    @JvmField var skin = 0
    @JvmField var sizeF = 1f

    @JvmField var myTile: Tile? = null

    @JvmField val main = SKSpriteNode()
    @JvmField val eyes = SKSpriteNode()

    @JvmField var onEyesBlink = false
    @JvmField var onColorTween = false
    /**
     * While true there is no idle motion and no random blinking, and prepare() starts the eyes
     * closed by setting their y scale to 0.
     */
    @JvmField var sleeping = true
    @JvmField var withShadow = false

    @JvmField var petTouched = false
    @JvmField var eyesWatchingPet = false
    @JvmField var eyes_pos_shift_y = 0f

    /**
     * The random start phase keeps enemies created at the same time from bobbing in step.
     */
    private var anim_rotation_counter = MathUtils.PI.F * Mate.random() * 2
    private var anim_move_y_counter = MathUtils.PI.F * Mate.random() * 2
    private var with_anim_shake = true
    /**
     * Counts down by one on each update; once it is below zero, and shaking is enabled, update()
     * runs a shake instead of the idle motion.
     */
    private var anim_shake_counter = 600f
    private var anim_shake_power = 0.3f
    private var anim_shake_sin_a = 0f
    private var anim_shake_sin_power = 1f

    @JvmField var vset: VisualSet? = null

    fun close() {
        // This mirrors prepare(), which adds the shadow only when withShadow is set, so the flag
        // must not change between the two calls.
        if (withShadow)  LightController.remShadow(main)
        Mate.removeAllNodes(this)
        myTile = null
        vset = null
    }

    fun onPetTouch(colorHex: Int) {
        petTouched = true
        alpha = 1f
        // A touch during a running colour tween still makes the enemy opaque, but it does not
        // start a second flash.
        if (onColorTween) return
        onColorTween = true
        val color = Color().also { Color.rgb888ToColor(it, colorHex) }
        color.a = 1f
        // drop a running "colorize" action before starting a new one
        val mainActions = main.actions
        if (mainActions != null) {
            for (n in 0..mainActions.size - 1) {
                if (mainActions[n].name == "colorize") {
                    main.removeAction(mainActions[n])
                    break
                }
            }
        }
        val anim = ColorAction()
        anim.endColor = color
        anim.name = "colorize"
        anim.duration = 0.05f

        main.run(anim) {
            if (!onEyesBlink) {
                onEyesBlink = true
                val eyesActions = eyes.actions
                if (eyesActions != null) {
                    for (n in 0..eyesActions.size - 1) {
                        if (eyesActions[n].name == "scaleY") {
                            eyes.removeAction(eyesActions[n])
                            break
                        }
                    }
                }

                val closeEyes = ScaleYToAction().apply { setScale(0f) }
                closeEyes.duration = 0.1f
                eyes.run(closeEyes) {
                    val openEyes = ScaleYToAction().apply { setScale(1f) }
                    openEyes.duration = 0.1f
                    eyes.run(openEyes) {
                        onEyesBlink = false
                    }
                }
            }

            val colorBack = ColorAction()
            // vset must be non-null by the time the flash ends; update() fills it from Visual.set.
            colorBack.endColor = vset!!.enemy_color
            colorBack.name = "colorize"
            colorBack.duration = 0.3f
            main.run(colorBack) {
                onColorTween = false
            }
        }
        // A counter of 0 makes the next update() start a shake, unless with_anim_shake is false.
        anim_shake_counter = 0f
        Visual.scaleNodeInOut(main, 1.05f, 0.1f, 0.25f)

    }

    fun onVSetChanged(withSwitch: Boolean) {
        if (vset == null) return
        // While a tween runs, update() does not copy Visual.set, so a set change made during the
        // tween is applied on a later update once the flag is cleared.
        if (onColorTween) return
        if (withSwitch) {
            main.color = vset!!.enemy_color
            main.colorBlendFactor = 1f
        } else {

            onColorTween = true
            val mainActions = main.actions
            if (mainActions != null) {
                for (n in 0..mainActions.size - 1) {
                    if (mainActions[n].name == "colorize") {
                        main.removeAction(mainActions[n])
                        break
                    }
                }
            }

            val anim = ColorAction()
            anim.endColor = vset!!.enemy_color
            anim.name = "colorize"
            anim.duration = 0.33f

            main.run(anim) {
                onColorTween = false
            }
        }
    }

    open fun prepare() {
        addActor(main)
        addActor(eyes)
        // The shadow radius grows with sizeF, for example sizeF 2 gives 2.02 times ENEMY_R.
        if (withShadow) LightController.addShadow(main, 1.01f * (Consts.ENEMY_R * sizeF))
        if (sleeping) {
            eyes.yScale = 0f
        }
        eyes.position.y = eyes_pos_shift_y

        reset_anim_shake()
        anim_rotation_counter = MathUtils.PI.F * Mate.random() * 2
        // Passing true makes the first colour apply instantly through onVSetChanged(true) instead
        // of as a tween.
        update(true)
    }

    fun reset_anim_shake() {
        anim_shake_power = 0.1f + 0.3f * Mate.random()
        // The random sign makes the first swing go left or right.
        anim_shake_power *= if (Mate.random() > 0.5f) 1f else -1f

        anim_shake_counter = 10 + (Mate.random() * 600)

        anim_shake_sin_power = 1.0f
        anim_shake_sin_a = 0f
        anim_rotation_counter = (0f)
    }

    fun setSkinLine(eBase: TileLineEnemy) {
        // Shaking is switched off for small bodies and is never switched back on here; skin stays
        // 1 or 2, and it is left unchanged when skin_lines_total is below 1.
        if (eBase.body_size <= 1.5) this.with_anim_shake = false
        if (eBase.body_size >= 3) {
            skin = 1

        } else {
            if (eBase.skin_lines_total == 1) skin = if (eBase.skin_set_n % 2 == 0) 1 else 2
            if (eBase.skin_lines_total == 2) skin = if (eBase.skin_line_n % 2 == 0) 1 else 2
            if (eBase.skin_lines_total >= 3) skin = if (eBase.skin_my_rnd > 0.5f) 1 else 2
        }
    }

    fun setSkinOrbit(eBase: LCTileOrbitEnemy, eTile: LCTile) {
        if (eBase.size <= 1.5) this.with_anim_shake = false
        if (Vars.world == 1000) {
            if (eBase.size == 1f) {
                // For example myLevel 2 plus myN 3 gives 5, which is odd, so skin is 2.
                skin = if ((eTile.myLevel + eTile.myN) % 2 == 0) 1 else 2
            } else {
                skin = if (eTile.myN % 2 == 0) 1 else 2
            }

        } else {

            val withSizeUpper = eTile.used_enemies_sizes.contains(2f) || eTile.used_enemies_sizes.contains(3f)

            if (eTile.orbits_num <= 1 && !withSizeUpper) {
                if (withSizeUpper) {
                    skin = (if (eTile.rand > 0.5f) 1 else 2)
                } else {
                    skin = (if (eBase.rand > 0.5f) 1 else 2)
                }
            } else if (withSizeUpper) {
                if (eTile.myN % 2 == 0) {
                    skin = if (eBase.orbit.n % 2 == 0) 1 else 2
                } else {
                    skin = if (eBase.orbit.n % 2 == 0) 2 else 1
                }
            } else {
                if (eTile.orbits_num <= 3) {
                    if (eTile.rand > 0.5f) {
                        skin = if (eBase.orbit.n % 2 == 0) 1 else 2
                    } else {
                        skin = if (eBase.orbit.n % 2 == 0) 2 else 1
                    }
                } else {
                    skin = (if (eBase.rand > 0.5f) 1 else 2)
                }

            }

        }
    }

    fun update(withInstant: Boolean = false) {

        if (petTouched) {
            alpha = 1f
        } else {
            alpha = BonusesController.enemies_alpha
        }

        if (onColorTween == false) {
            if (vset !== Visual.set) {
                vset = Visual.set
                onVSetChanged(withInstant)
            }
        }

        if (!sleeping) {
            val av = gameAnimF
            anim_shake_counter -= 1
            if (anim_shake_counter < 0 && with_anim_shake) {
                // At av 1 this multiplies the power by 0.99 on each frame, so from 1.0 it falls
                // below 0.02 after about 390 frames, and then a new shake is scheduled.
                anim_shake_sin_power = (anim_shake_sin_power * (99f / av)) * (1 / (1 + 99f / av))
                anim_shake_sin_a += anim_shake_sin_power * 0.15f * av
                zRotation = (zRotation * (1 / av) + MathUtils.sin(anim_shake_sin_a) * anim_shake_power * anim_shake_sin_power) * (1 / (1 + 1 / av))
                // At av 1 this is (9y + 0)/10, so the body eases back to y = 0 during a shake.
                position.y = (position.y * (9f / av)) * (1 / (1 + 9f / av))
                if (anim_shake_sin_power < 0.02f) {
                    reset_anim_shake()
                }
            } else {
                anim_rotation_counter += 0.020f * av
                // Each smoothing line is a weighted average of the old value and the target. At av
                // 1 the rotation moves halfway to 0.1·sin, and a phase step of 0.02 gives a wobble
                // period of about 314 frames.
                zRotation = (zRotation * (1 / av) + MathUtils.sin(anim_rotation_counter) * (0.1f)) * (1 / (1 + 1 / av))
                anim_move_y_counter += 0.03141593f * av
                // A step of 0.03141593 per frame at av 1 gives a bob period of 200 frames, and the
                // position moves a tenth of the way to the target on each frame.
                position.y = (position.y * (9f / av) + MathUtils.sin(anim_move_y_counter) * anim_move_y_max) * (1 / (1 + 9f / av))
            }

        }

        if (eyesWatchingPet) {
            // The eyes wake and start to follow only once the previous tile has been reached.
            if (myTile?.prevTile?.reached == true) {
                if (Index.game != null) {
                    if (parent != null) {
                        if (sleeping) {
                            sleeping = false
                            // The "scaleY" name lets a later blink find and replace this opening
                            // action.
                            eyes.run(ScaleYToAction().apply { setScale(1f) }.apply { duration = 0.1f }, "scaleY")
                        }

                        // walk up from the pet to the scene, then map the pet's position into this node
                        CGPoint.tmp.setZero()
                        var node: SKNode? = Index.game!!.pet
                        val vec = CGPoint.tmp
                        while (node != null) {
                            val rot = -node.rotation
                            val scale_x = (node.scaleX)
                            val scale_y = (node.scaleY)
                            val x0 = (node.position.x)
                            val y0 = (node.position.y)
                            if (rot != 0f) {
                                val dx0 = (MathUtils.cos(rot)) * (vec.x * scale_x) + (MathUtils.sin(rot)) * (vec.y * scale_y) + x0
                                val dy0 = -(MathUtils.sin(rot)) * (vec.x * scale_x) + (MathUtils.cos(rot)) * (vec.y * scale_y) + y0
                                vec.x = dx0; vec.y = dy0
                            } else {
                                if (scale_x == 1f && scale_y == 1f) {
                                    vec.x += x0; vec.y += y0
                                } else {
                                    vec.x = vec.x * scale_x + x0
                                    vec.y = vec.y * scale_y + y0
                                }
                            }
                            node = node.parent
                        }
                        sceneToLocal(vec)

                        val max_shift = Consts.ENEMY_R * 0.2f
                        val l = sqrt(vec.x * vec.x + vec.y * vec.y)
                        // The offset is capped at 0.2 of ENEMY_R; for example, length 50 with a
                        // cap of 10 gives kr 0.2.
                        val kr = if (l > max_shift) max_shift / l else 1f
                        eyes.position.x = (eyes.position.x * (9f / gameAnimF) + vec.x * kr) * (1 / (1 + 9f / gameAnimF))
                        // The vertical offset is squashed to 0.7 and added to the base eye height,
                        // so the eyes stay near the spot set in prepare().
                        eyes.position.y = (eyes.position.y * (9f / gameAnimF) + vec.y * kr * 0.7f + eyes_pos_shift_y) * (1 / (1 + 9f / gameAnimF))

                    }
                }
            }
        }

        // Each update while awake has a 0.001 chance to blink, unless a blink is already running.
        if (!sleeping) if (Mate.random() < 0.001f && !onEyesBlink) {
            onEyesBlink = true
            val eyesActions = eyes.actions
            if (eyesActions != null) {
                for (n in 0..eyesActions.size - 1) {
                    if (eyesActions[n].name == "scaleY") {
                        eyes.removeAction(eyesActions[n])
                        break
                    }
                }
            }

            val closeEyes = ScaleYToAction().apply { setScale(0f) }
            closeEyes.duration = 0.1f
            eyes.run(closeEyes) {
                val openEyes = ScaleYToAction().apply { setScale(1f) }
                openEyes.duration = 0.1f
                eyes.run(openEyes) {
                    onEyesBlink = false
                }
            }
        }
    }

}
