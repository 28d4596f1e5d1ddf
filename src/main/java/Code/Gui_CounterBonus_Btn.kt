/*
 * Runs an in-game booster button that shows its price and an animated plus badge, and locks itself
 * whenever play conditions forbid the booster. prepare(type) must run first: it stores the type
 * and, off tvOS, builds the base button and the badge. check_info looks up the cost and rebuilds
 * the price label through place_info. Each frame, update(hidden) calls checkLock and then fades
 * the label and badge toward their locked or unlocked look. The badge wobbles when the shared
 * best_level_fails count is at least 2.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode
import RenneNor.gameAnimF
import com.badlogic.gdx.math.MathUtils

abstract class Gui_CounterBonus_Btn : SimpleButton() {
    /**
     * Price set by check_info and copied into paramInt; it is 0 for a type with no matching case.
     */
    private var cost = 0

    /**
     * Sine phases for the badge wobble: the first decides whether the wobble grows, and the second
     * drives the swing.
     */
    private var plus_anim_counter1 = 0f
    private var plus_anim_counter2 = 0f
    /**
     * Wobble strength, kept between 0 and 1.
     */
    private var plus_anim_power = 0f

    /**
     * Remaining delay, in gameAnimF units, before checkLock may unlock the button; it counts down
     * only while no popup is open.
     */
    private var show_counter = 0f
    fun setShow_counter(show_counter: Float) {
        this.show_counter = show_counter
    }

    val cont = SKNode()
    private var info = SKNode()

    private val plus = SKNode()
    private val plus_anim_cont = SKNode()
    private val plusA = SKSpriteNode(TexturesController.get("gui_btn_c_options_addon_off_b"),
            Consts.SIZE_30)
    private val plusB = SKSpriteNode(TexturesController.get("gui_btn_c_options_addon_off_c"),
            Consts.SIZE_30)

    private var type = ""
    /**
     * The checks run in order, and the first one that fails locks the button and returns. Later
     * checks, including the show_counter countdown, are skipped for that frame.
     */
    fun checkLock(hidden: Boolean) {
        if (Consts.OS_tvOS) {
            locked = true
            return
        }
        if (!Vars.inGame) {
            locked = true
            return
        }
        if (hidden) {
            locked = true
            return
        }
        if (Gui_CounterCombo_DashFast.active) {
            locked = true
            return
        }

        if (Pet.onFail) {
            locked = true
            return
        }

        if (!Consts.BOOSTER_INGAME_BONUSES_AVAILABLE) {
            locked = true
            return
        }



        if (!BonusesController.unlockedContains(type)) {
            locked = true
            // Sets a 90-unit delay, so a booster that becomes unlocked does not appear at once.
            show_counter = 90f
            return
        }
        // Minimal stand level required for the current level, if any
        val level = Vars.levelStandLimit[Vars.level]
        if (level != null) {
            if (Vars.standLevel < level) {
                locked = true
                return
            }
        }

        if (show_counter > 0f) {

            if (!Index.gui.atPopup()) {
                show_counter -= gameAnimF
            }
            // The label is cut to zero at once rather than faded, so it fades back in from 0 after
            // unlocking.
            info.alpha = 0f
            locked = true
            return
        }


        locked = false
    }

    fun check_info() {
        if (logginLevel >= 2) {
            val text = ("Gui_CounterBonus_Btn - CHECK INFO = " + type)
            println(text)
        }

        cost = when (type) {
            "speed" -> BoostersController.getCost_inGame_speed()
            "shield" -> BoostersController.getCost_inGame_shield()
            "slow-mo" -> BoostersController.getCost_inGame_slowmo()
            else -> 0
        }
        paramInt = cost

        // Random start phases keep separate buttons from wobbling in step.
        plus_anim_counter1 = Float.pi * Mate.random() * 2f
        plus_anim_counter2 = Float.pi * Mate.random() * 2f
        plus_anim_power = 0f
        place_info()
    }

    fun clear_info() {
        Mate.removeAllNodes(info)
        if (info.parent_2 != null) {
            info.parent_2?.removeActor(info)
        }
    }

    fun place_info() {
        clear_info()

        val txt = Mate.intToText(cost)
        val combo = CombinedLabelNode.getCombinedLabelWithPrice("$", 16f, txt, font = Consts.FONT_L)
        info = combo.node

        // Centres the label: a combined width of 41 gives round(20.5) = 21, so x = -21 plus the
        // price shift.
        info.position.x = -MathUtils.round(combo.width * 0.5f) + Consts.TXT_PRICE_X_SHIFT
        info.position.y = MathUtils.round(Consts.BTN_S_TEXT_POS.y * 0.66f).toFloat()
        // 0.5 is also the highest alpha that update fades the label back to.
        info.alpha = 0.5f

        addActor(info)
    }

    fun prepare(type: String) {
        this.type = type
        if (Consts.OS_tvOS) {
            addActor(cont)
            locked = true
        } else {
            // imgM is dereferenced with !!, so the base prepare must have created it.
            prepare("game_booster_" + this.type, Consts.SIZE_96, null, null, false, true, false)
            imgM!!.addActor(cont)

            plus_anim_cont.addActor(plusA)
            plus_anim_cont.addActor(plusB)

            // plusB is turned 45 degrees, fully tinted with the enemy colour and drawn just above
            // plusA.
            plusB.setZRotation(Float.pi * 0.25f)
            plusB.setColor(Visual.set.enemy_color)
            plusB.colorBlendFactor = 1f
            plusB.zPosition = 0.1f

            plus.zPosition = 3f
            // The same offset on both axes puts the badge up and to the right of centre.
            plus.position.x = Consts.SIZE_64.width * 0.4f
            plus.position.y = plus.position.x
            plus.addActor(plus_anim_cont)

            addon.addActor(plus)
        }
    }

    fun update(hidden: Boolean) {

        checkLock(hidden)

        // On tvOS nothing is animated and the base update is not called.
        if (!Consts.OS_tvOS) {
            if (locked) {
                // While locked, the label and badge fade at 0.1 per unit, and the badge shrinks to
                // no less than 0.7 scale.
                info.alpha = Math.max(0f, info.alpha - gameAnimF * 0.1f)

                if (plus.xScale > 0.7f) {
                    plus.setScale(Math.max(0.7f, plus.xScale - gameAnimF * 0.03f))
                }

                if (plus.alpha > 0f) {
                    plus.alpha = Math.max(0f, plus.alpha - gameAnimF * 0.1f)
                }
            } else {
                info.alpha = Math.min(0.5f, info.alpha + gameAnimF * 0.1f)

                if (plus.xScale < 1f) {
                    plus.setScale(Math.min(1f, plus.xScale + gameAnimF * 0.1f))
                }

                plus_anim_counter1 += gameAnimF * 0.015415654f

                // Strength climbs at 0.05 per unit only while the slow sine is positive and
                // best_level_fails is at least 2. Otherwise it decays at 0.01, so a full pulse
                // builds in 20 units but fades over 100.
                if (best_level_fails >= 2 && MathUtils.sin(plus_anim_counter1) > 0f) {
                    plus_anim_power = Math.min(1f, plus_anim_power + gameAnimF * 0.05f)
                } else {
                    plus_anim_power = Math.max(0f, plus_anim_power - gameAnimF * 0.01f)
                }

                plus_anim_counter2 += gameAnimF * 0.2f

                // At full strength the scale swings between 0.91 and 1.09, and the tilt reaches
                // 0.1 radian at half the scale frequency.
                plus_anim_cont.setScale(1f + plus_anim_power * 0.09f * MathUtils.sin(plus_anim_counter2))
                plus_anim_cont.setZRotation(plus_anim_power * 0.1f * MathUtils.sin(plus_anim_counter2 * 0.5f))

                if (plus.alpha < 1f) {
                    plus.alpha = Math.min(1f, plus.alpha + gameAnimF * 0.1f)
                }
                // Recolouring every frame follows any change to Visual.set.enemy_color.
                plusB.setColor(Visual.set.enemy_color)

            }
            super.update()
        }
    }

    companion object {
        /**
         * Shared by every button and read each frame by update.
         */
        private var best_level_fails = 0
        fun onLevelBegin() {
            // Takes the stored best_level_fails stat while standingInProgress(true) holds;
            // otherwise it resets to 0, which turns the wobble off.
            if (Vars.standingInProgress(true)) {
                setBest_level_fails(Stats.getValue(name = "best_level_fails"))
            } else {
                setBest_level_fails(0)
            }
        }

        fun setBest_level_fails(v: Int) {
            best_level_fails = v
        }
    }
}
