/*
 * Tracks use counts, unlock flags and availability conditions for the fail-screen boosters
 * (continue, shuffle, super shield), and prices the in-game shield, slowmo and speed bonuses. All
 * of it is shared mutable state in a companion object. check_conditions recomputes the cond_*
 * flags from progress, fail stats and coin unlock state, and can set unlocked_* flags as a side
 * effect that later checks read. The apply_* methods carry out a booster, raise counters and
 * notify the fail GUI. The getCost_* methods charge nothing while counters sit below the free
 * thresholds, and update counts the super shield down each tick.
 */
package Code

import Code.Consts.Companion.BOOSTER_CONTINUE_LOCKED_FOR_WORLD_1000
import Code.Consts.Companion.BOOSTER_CONTINUE_USE_FOR_PEPPER
import Code.Consts.Companion.BOOSTER_COST_BONUS_PETSPEED
import Code.Consts.Companion.BOOSTER_COST_BONUS_SHIELD
import Code.Consts.Companion.BOOSTER_COST_BONUS_SLOWMO
import Code.Consts.Companion.BOOSTER_COST_CONTINUE
import Code.Consts.Companion.BOOSTER_COST_CONTINUE_TILE_F
import Code.Consts.Companion.BOOSTER_COST_EMERGENCY_SHIELD
import Code.Consts.Companion.BOOSTER_COST_SHUFFLE
import Code.Consts.Companion.BOOSTER_FREE_CONTINUE
import Code.Consts.Companion.BOOSTER_FREE_SHUFFLE
import Code.Consts.Companion.BOOSTER_FREE_SUPERSHIELD
import Code.Consts.Companion.BOOSTER_SHUFFLE_PUSH_IS_LOCKED
import Code.Consts.Companion.BOOSTER_SUPERSHIELD_DURATION
import Code.Consts.Companion.COINS_BONUS_VIDEO_REWARD
import Code.Consts.Companion.DEFAULT_GAME_FPS
import Code.Index.Companion.game
import Code.Index.Companion.gui
import Code.MarkBonus.Companion.super_shield_time
import Code.Vars.Companion.getBoosterContinueTile
import Code.Vars.Companion.getProgress
import Code.Vars.Companion.levelIsLast
import Code.Vars.Companion.levelTile
import Code.Vars.Companion.premiumMembership
import Code.Vars.Companion.standLevel
import Code.Vars.Companion.world
import RenneNor.gameAnimF

import com.badlogic.gdx.math.MathUtils

import kotlin.math.max
import kotlin.math.min

abstract class BoostersController {
    companion object {
        /**
         * Use counters drive pricing: while a counter is below its BOOSTER_FREE_* constant,
         * getCost_* returns 0 for that booster.
         */
        var used_shuffle: Int = 0;
        var used_continue: Int = 0;
        var used_supershield: Int = 0;
        /**
         * Hold where the first shuffle was used, and stay -1 until then; only
         * is_first_shuffle_level reads them.
         */
        var first_shiffle_world: Int = -1;
        var first_fhiffle_level: Int = -1;
        var used_change_skin: Int = 0
        var used_change_skin_color: Int = 0
        /**
         * Any value above zero makes getCost_continue return 0; nothing here decrements it.
         */
        var premium_daily_continue = 0;

        /**
         * Nothing here sets these back to false, so an unlocked booster stays unlocked for the
         * session.
         */
        var unlocked_continue: Boolean = false
        var unlocked_shuffle: Boolean = false
        var unlocked_supershield: Boolean = false

        /**
         * Each check_condition_* call overwrites its booster's flags; a push flag is true only on
         * the call that first unlocks that booster.
         */
        var cond_available_continue: Boolean = false;
        var cond_important_continue: Boolean = false;
        var cond_push_continue: Boolean = false;
        var cond_available_shuffle: Boolean = false;
        var cond_important_shuffle: Boolean = false;
        var cond_push_shuffle: Boolean = false;
        var cond_available_supershield: Boolean = false;
        var cond_important_supershield: Boolean = false;
        /**
         * Remaining super shield time in ticks; update subtracts gameAnimF, and a value above 0
         * means the shield is active.
         */
        var supershield_counter = 0f;

        /**
         * The pepper decision reads used_continue before the increment below, so it reflects the
         * count before this use.
         */
        fun apply_continue() {
            if (continue_with_pepper_is_next()) {
                AudioController.playSound("booster_used_jump_best")
                AudioController.playSound("bonus_pepper_pet_dash")
                game?.reset(mutableSetOf("jump_to_best", "best_with_pepper"))
                statistic.continueWithPepperUsed()
            } else {
                AudioController.playSound("booster_used_jump_best")
                game?.reset(mutableSetOf("jump_to_best"))
            }
            used_continue++
            Gui_Fail_SmartPages.set_booster_used("continue")
            adsController.interstitialResetTimer()
        }

        fun apply_inGame_shield() {
            BonusesController.gotShield()
        }

        fun apply_inGame_slowmo() {
            BonusesController.gotTimeEneSpeed()
        }

        fun apply_inGame_speed() {
            BonusesController.gotTimePetSpeed()
        }

        /**
         * The first-shuffle location is recorded only when no shuffle has been used yet, i.e.
         * before the counter goes from 0 to 1.
         */
        fun apply_shuffle() {
            AudioController.playSound("booster_used_shuffle")
            if (used_shuffle == 0) {
                first_shiffle_world = world
                first_fhiffle_level = standLevel
            }
            // Clearing both fail stats drops the fail-based shuffle, continue and shield
            // conditions back to their starting state.
            Stats.setValue(name = "best_level_fails", value = 0)
            Stats.setValue(name = "best_tile_fails", value = 0)
            used_shuffle++
            LevelVersion.increment()
            game?.reset()
            Gui_CounterLevel.need_text_update = true
            Gui_Fail_SmartPages.set_booster_used("shuffle")
            adsController.interstitialResetTimer()
        }

        fun apply_superShield() {
            AudioController.playSound("booster_activated_bouncer_shield", true)
            // (duration plus super_shield_time) times 60 plus 1, times DEFAULT_GAME_FPS; for
            // example, a sum of 2 at 60 fps gives (120 + 1) * 60 = 7260 ticks.
            supershield_counter = ((BOOSTER_SUPERSHIELD_DURATION + super_shield_time).toFloat() * 60f + 1f) * (DEFAULT_GAME_FPS).toFloat()
            Gui_Fail_SmartPages.set_booster_used("shield")
            adsController.interstitialResetTimer()
        }

        /**
         * Raises each counter to at least its free allowance, which uses up the free uses, and
         * unlocks every booster; max keeps any higher count already reached.
         */
        fun better_progress_loaded() {
            used_continue = max(used_continue, BOOSTER_FREE_CONTINUE)
            used_shuffle = max(used_shuffle, BOOSTER_FREE_SHUFFLE)
            used_supershield = max(used_supershield, BOOSTER_FREE_SUPERSHIELD)
            used_change_skin = max(used_change_skin, 1)
            used_change_skin_color = max(used_change_skin_color, 1)
            unlocked_continue = true
            unlocked_shuffle = true
            unlocked_supershield = true
        }

        fun check_condition_continue() {
            // && binds tighter than ||, so this reads as: last level, or world 1000 while the lock
            // constant is set.
            if (levelIsLast(level = standLevel) || world==1000 && BOOSTER_CONTINUE_LOCKED_FOR_WORLD_1000) {
                cond_available_continue = false
                cond_important_continue = false
                cond_push_continue = false
            } else {
                val tile = getBoosterContinueTile()
                var new_cond_avaliable = false
                var new_cond_important = false
                var new_cond_push = false

                // Premium makes continue available even when coins are locked; if the branch below
                // runs, it sets availability from unlocked_continue, which is already true here.
                if (premiumMembership) {
                    unlocked_continue = true
                    new_cond_avaliable = true
                }
                if (Gui_CounterCoins.coins_unlocked && tile > 0) {
                    val progress = getProgress()
                    val best_level_fails = Stats.getValue(name = "best_level_fails")
                    if (standLevel == progress.level) {
                        // Continue becomes important after 3 or more fails on the best level,
                        // except in world 0 at progress levels 1 to 5.
                        new_cond_important = best_level_fails >= 3 && !(world==0 && progress.level<=5)
                        // The best_level_fails >= 2 test is already implied by new_cond_important,
                        // so the first unlock happens on the first important check with
                        // progress.tile of at least 2.
                        if (!unlocked_continue && new_cond_important && best_level_fails >= 2 && progress.tile >= 2) {
                            unlocked_continue = true
                            new_cond_push = true
                            new_cond_important = true
                        }
                    }
                    new_cond_avaliable = unlocked_continue
                }

                cond_available_continue = new_cond_avaliable
                cond_important_continue = new_cond_important
                cond_push_continue = new_cond_push
            }
        }

        fun check_condition_shuffle() {
            // Unlike continue, shuffle is blocked in world 1000 regardless of any lock constant.
            if (levelIsLast(level = standLevel) || world==1000) {
                cond_available_shuffle = false
                cond_important_shuffle = false
                cond_push_shuffle = false
            } else {
                val tile = getProgress()
                var new_cond_avaliable = false
                var new_cond_important = false
                var new_cond_push = false
                if (Gui_CounterCoins.coins_unlocked) {
                    // Shuffle is considered only once continue is unlocked; check_conditions runs
                    // the continue check first, so an unlock in that same pass counts.
                    if (standLevel == tile.level && unlocked_continue) {
                        val best_level_fails = Stats.getValue(name = "best_level_fails")
                        val best_tile_fails = Stats.getValue(name = "best_tile_fails")
                        // Important after 8 fails on the level or 4 on the tile, e.g. 5 level
                        // fails with 4 tile fails qualifies.
                        var new_cond = best_level_fails >= 8 || best_tile_fails >= 4
                        // The first unlock needs 4 tile fails; BOOSTER_SHUFFLE_PUSH_IS_LOCKED
                        // suppresses the push but not the unlock.
                        if (!unlocked_shuffle && best_tile_fails >= 4) {
                            new_cond_push = !BOOSTER_SHUFFLE_PUSH_IS_LOCKED
                            new_cond = true
                            unlocked_shuffle = true
                        }
                        new_cond_important = new_cond
                        new_cond_avaliable = unlocked_shuffle
                    }
                }
                cond_available_shuffle = new_cond_avaliable
                cond_important_shuffle = new_cond_important
                cond_push_shuffle = new_cond_push
            }
        }

        fun check_condition_supershield() {
            val tile = getProgress()
            var new_cond_avaliable = false
            var new_cond_important = false

            // The shield bonus must already be unlocked in BonusesController.
            if (Gui_CounterCoins.coins_unlocked && standLevel == tile.level && BonusesController.unlockedContains("shield")) {
                val best_level_fails = Stats.getValue(name = "best_level_fails")
                val best_tile_fails = Stats.getValue(name = "best_tile_fails")
                // While a super shield is running, importance stays false and no unlock occurs,
                // but availability still follows the unlock flag.
                if (supershield_counter<=0f) {
                    // Importance needs more than 5 level fails, while the first unlock needs only
                    // more than 2, both with at least 2 tile fails.
                    new_cond_important = best_level_fails>5 && best_tile_fails >= 2
                    if (!unlocked_supershield && best_level_fails>2 && best_tile_fails >= 2) {
                        unlocked_supershield = true
                        new_cond_important = true
                    }
                }
                new_cond_avaliable = unlocked_supershield
            }

            cond_available_supershield = new_cond_avaliable
            cond_important_supershield = new_cond_important
        }

        /**
         * The order matters, because the shuffle check reads unlocked_continue, which the continue
         * check may have just set.
         */
        fun check_conditions() {
            check_condition_continue()
            check_condition_shuffle()
            check_condition_supershield()
        }

        fun continue_with_pepper_counter(): Int {
            // Position of the use count within the pepper cycle; 0 means a multiple of
            // BOOSTER_CONTINUE_USE_FOR_PEPPER.
            return used_continue % BOOSTER_CONTINUE_USE_FOR_PEPPER
        }

        /**
         * With a cycle of 3, counts 3, 6, 9 give a pepper continue once the free continues are
         * spent; lower counts never do.
         */
        fun continue_with_pepper_is_next(): Boolean {
            if (used_continue < BOOSTER_FREE_CONTINUE) return false
            return continue_with_pepper_counter() == 0
        }

        fun continue_with_pepper_with_gui(): Boolean {
            return used_continue >= BOOSTER_FREE_CONTINUE
        }

        fun fbConnectedRepeatedly() {
            better_progress_loaded()
        }

        fun getCost_continue(): Int {
            // Free while free continues remain, with a MarkBonus free continue, on a pepper
            // continue, or with a premium daily continue left.
            if (used_continue < BOOSTER_FREE_CONTINUE || MarkBonus.free_continue || continue_with_pepper_is_next() || premium_daily_continue > 0) return 0
            // With ads disabled, the price is the smaller of the emergency-shield and continue
            // costs.
            if (adsController.disabled) return min(BOOSTER_COST_EMERGENCY_SHIELD, BOOSTER_COST_CONTINUE)
            val tile = levelTile[world]
            // The price scales with the world's tile count: e.g. 10 tiles at factor 5 gives
            // max(BOOSTER_COST_CONTINUE, 50); a world missing from levelTile uses the base cost.
            return if (tile != null) max(BOOSTER_COST_CONTINUE, tile * BOOSTER_COST_CONTINUE_TILE_F) else BOOSTER_COST_CONTINUE
        }

        fun getCost_inGame_shield(): Int {
            val cost = BOOSTER_COST_BONUS_SHIELD.f
            // The base price is multiplied by the discount and rounded to the nearest value, e.g.
            // 25 at 0.8 gives 20.
            return MathUtils.round(MarkBonus.boosters_discount * cost).i
        }

        fun getCost_inGame_slowmo(): Int {
            val cost = BOOSTER_COST_BONUS_SLOWMO.f
            return MathUtils.round(MarkBonus.boosters_discount * cost).i
        }

        fun getCost_inGame_speed(): Int {
            val cost = BOOSTER_COST_BONUS_PETSPEED.f
            return MathUtils.round(MarkBonus.boosters_discount * cost).i
        }

        fun getCost_shuffle(): Int {
            return if (used_shuffle < BOOSTER_FREE_SHUFFLE) 0 else BOOSTER_COST_SHUFFLE
        }

        fun getCost_superShield(forced: Boolean = false): Int {
            // forced skips the free allowance; the price is half the video reward with integer
            // division, so 25 gives 12.
            return if (used_supershield < BOOSTER_FREE_SUPERSHIELD && !forced) 0 else COINS_BONUS_VIDEO_REWARD / 2
        }

        fun have_fail_boosters_push(): Boolean {
            return cond_push_shuffle || cond_push_continue
        }

        fun is_first_shuffle_level(world: Int, level: Int): Boolean {
            // Only the exact world and level pair recorded by the first shuffle matches.
            if (world != first_shiffle_world) return false
            return level == first_fhiffle_level
        }

        fun update() {
            // The countdown pauses while an ad is showing or a popup is open.
            if (supershield_counter > 0f && !adsController.isShowingAd() && !gui.atPopup() && !adsController.isShowingAd()) {
                supershield_counter -= gameAnimF
                // The sound plays once, because later calls skip the block once the counter is at
                // or below 0.
                if (supershield_counter<=0f) AudioController.playSound("booster_deactivated_bouncer_shield")
            }
        }


    }


}
