/*
 * Keeps the global bonus and upgrade state for a run: shields split by where they came from, timed
 * speed boosts for the pet and for enemies, enemy fade-in, and the set of bonus names the player
 * has unlocked. Unlock and upgrade lookups compare the player's per-world progress (level, tile)
 * against the tables in Consts, and LT2F folds a level/tile pair into one sortable number.
 * checkUpgrades, which reset also calls, rebuilds the upgrade factors and refills the start
 * shields. Pickups call gotShield, gotTimePetSpeed or gotTimeEneSpeed, and update must run once
 * per frame to count the timers down and ease the factors. Other code reads the combined results
 * through pet_speed_f, enemies_speed_f and shields_total.
 */
package Code

import RenneNor.gameAnimF
import kotlin.math.abs
import kotlin.math.max

abstract class BonusesController
{
    // All state lives in the companion, so it is shared by the whole process and every method
    // reads and writes the same fields.
    companion object
    {
        // Enemy opacity from 0 to 1. update eases it toward 1 while eyes are unlocked and toward 0
        // otherwise, and reset sets it back to 0.
        var enemies_alpha:      Float = 0f

        // Shield count and speed factors taken from the current upgrade; checkUpgrades rebuilds
        // them.
        var part_shields:       Int   = 0
        var part_pet_speed_f:   Float = 1f
        var part_ene_speed_f:   Float = 1f

        // Shields granted at run start (bonus marks plus upgrade) and shields picked up during the
        // run; the shields property sums the two.
        var shields_from_start: Int   = 0
        var shields_from_bonus: Int   = 0

        // Frames left on the pet speed boost. update treats zero or more as running and a negative
        // value as ended, and eases the factor below it toward the boost value and back to 1.
        var time_pet_speed_frames   = 0f
        var time_pet_speed_f        = 1f

        // The same pair for the enemy-speed bonus, eased toward the enemy boost value instead.
        var time_ene_speed_frames   = 0f
        var time_ene_speed_f        = 1f

        var eyes_unlocked       = false

        // Super shields, which cutShield spends before any other kind.
        var shields_super       = 0

        // checkUpgrades sets this to the upgrade it applied; checkUpgradeEyes clears it.
        var lastCheckedUpgrade: Upgrade? = null

        var bonus_chance            = 1f
        var unlocked                = mutableSetOf<String>()

        // For every world in the bonus table, unlocks the name of each bonus kind with a positive
        // chance in any push set the player has reached, meaning an earlier level, or the same
        // level at a tile no later than their progress.
        fun checkUnlocked()
        {
            for(l in Consts.UNLOCKS_BONUSES.keys)
            {
                val pr      = Vars.getProgress(l)

                for (uu in Consts.UNLOCKS_BONUSES[l]!!)
                {
                    if(uu.push==false)
                        continue

                    if(uu.level<pr.level || (uu.level==pr.level && uu.tile<=pr.tile))
                    {
                        if(uu.chance_coin > 0f)
                        {
                            Gui_CounterCoins.coins_unlocked = true
                            unlockedInsert("coin")
                        }
                        if(uu.chance_pepper > 0f)
                        {
                            unlockedInsert("pepper")
                        }
                        if(uu.chance_shield > 0f)
                        {
                            unlockedInsert("shield")
                        }
                        if(uu.chance_slowmo > 0f)
                        {
                            unlockedInsert("slow-mo")
                        }
                        if(uu.chance_speed > 0f)
                        {
                            unlockedInsert("speed")
                        }
                    }
                }
            }
        }

        // Unlocks coins with no conditions, shields once the first entry of Vars.level exceeds 4,
        // and the skin bonus past its unlock level.
        fun better_progress_loaded()
        {
            Gui_CounterCoins.coins_unlocked = true
            unlockedInsert("coin")

            if(Vars.level[0]!!>4)
                unlockedInsert("shield")
            if(Vars.level[0]!!>Consts.UNLOCKS_PETSKIN_BONUS_LEVEL)
                unlockedInsert("skin")
        }

        fun unlockedContains(name:String): Boolean
        {
            return unlocked.contains(name)
        }

        // Idempotent: a name already present is neither added again nor logged.
        fun unlockedInsert(name:String)
        {
            if(unlocked.contains(name))
                return

            unlocked.add(name)

            if(logginLevel>=2)
                println("BONUS - UNLOCKED = "+name)
        }

        // Timer frames end at 0, not below it, so update still treats both boosts as running until
        // the first counted tick makes them negative.
        fun stop()
        {
            part_shields        = 0

            shields_from_start= 0
            shields_from_bonus= 0

            time_ene_speed_f = 1f
            time_pet_speed_f = 1f

            time_ene_speed_frames = 0f
            time_pet_speed_frames = 0f
        }

        // stop must come first so that checkUpgrades refills the start shields after they have
        // been zeroed.
        fun reset()
        {
            stop()
            checkUpgrades()

            enemies_alpha   = 0f
        }

        // Refreshes only the eyes flag. When no upgrade is reached, both it and lastCheckedUpgrade
        // are left unchanged.
        fun checkUpgradeEyes()
        {
            var u = getProgressUpgrade()

            if(u!=null)
            {
                eyes_unlocked       = u.eyes && MarkBonus.no_eyes==false
                lastCheckedUpgrade  = null
            }
        }

        fun checkUpgrades()
        {
            part_shields        = 0

            bonus_chance        = 1f
            part_pet_speed_f    = 1f
            part_ene_speed_f    = 1f

            var u = getProgressUpgrade()

            if(u!=null)
            {
                if(logginLevel>=2)
                    println("CHECKING UPGRADES = $u")

                eyes_unlocked       = u.eyes && MarkBonus.no_eyes==false

                part_shields        += u.shields

                // bonus_chance was just set to 1, so this works out to luck +
                // MarkBonus.bonus_chance; for example, luck 1.2 and a mark bonus of 0.1 give 1.3.
                bonus_chance        *= u.luck*bonus_chance + MarkBonus.bonus_chance
                part_pet_speed_f    *= u.pet_speed
                part_ene_speed_f    *= u.ene_speed

                lastCheckedUpgrade = u
                restoreShields()
            }
            else
            {
                if(logginLevel>=2)
                    println("CHECKING UPGRADES = ZERO GOT")

                restoreShields()
            }
        }

        // Start shields are overwritten rather than added to. A super shield is refilled to 1 only
        // when none remain and the booster or mark allows it; otherwise a count at or below zero
        // becomes 0, and an existing super shield is kept.
        fun restoreShields()
        {
            shields_from_start  = MarkBonus.shields + part_shields

            if(shields_super<=0)
                shields_super   = if(BoostersController.supershield_counter >0f || MarkBonus.super_shield_start) 1 else 0
        }

        fun clear()
        {
            // Goes through the shields setter, so only the picked-up shields are cleared and the
            // start shields stay.
            shields             = 0

            shields_super       = 0
        }

        fun gotTimePetSpeed()
        {
            AudioController.playSound("bonus_speed_started")

            // Seconds are converted to frames; for example, a 5 s duration plus 1 s of mark bonus
            // at 60 FPS gives 360 frames.
            time_pet_speed_frames   = (Consts.BONUS_TIMED_PET_DURATION.getF()+MarkBonus.bonus_time)*Consts.DEFAULT_GAME_FPS
        }

        fun gotTimeEneSpeed()
        {
            AudioController.playSound("bonus_time_started")

            time_ene_speed_frames   = (Consts.BONUS_TIMED_ENE_DURATION.getF()+MarkBonus.bonus_time)*Consts.DEFAULT_GAME_FPS
        }

        // Multiplies the upgrade, timed-boost, mark and level-speed factors; enemies_speed_f below
        // uses the slow-mo mark in place of pet speed.
        val pet_speed_f:Float get()
        {
            return part_pet_speed_f*time_pet_speed_f*MarkBonus.pet_speed*DynamicSpeedController.m_levelSpeedF
        }

        val enemies_speed_f:Float get()
        {
            return part_ene_speed_f*time_ene_speed_f*MarkBonus.slowmo*DynamicSpeedController.m_levelSpeedF
        }


        val shields_total:Int get()
        {
            return shields_super+shields
        }

        // The getter sums start and bonus shields, but the setter writes only the bonus part.
        var shields:Int get()
        {
            return shields_from_start+shields_from_bonus
        }
        set(value)
        {
            shields_from_bonus  = value
        }

        // Spends shields in priority order: super, then picked up, then start.
        fun cutShield()
        {
            if(shields_super>0)
            {
                AudioController.playSound("bouncer_shield_used")
                shields_super--

                BoostersController.used_supershield++
            }
            else
            if(shields_from_bonus >0)
            {
                AudioController.playSound("bonus_shield_used")

                shields_from_bonus--
            }
            else
            {
                if(shields_from_start>0)
                    AudioController.playSound("bonus_shield_used")

                // This decrement runs even when the count is 0, so the start count can drop below
                // zero; the sound plays only when it was positive.
                shields_from_start--
            }
        }

        fun gotShield()
        {
            AudioController.playSound("bonus_shield_added")

            shields_from_bonus++
        }

        fun fbConnectedRepeatedly()
        {
            better_progress_loaded()
        }

        // Counts the upgrades on the given level whose tile is not 0, using the current world when
        // world is null and returning 0 when the world has no table.
        fun upgradesNumAtWL(world:Int?,level:Int):Int
        {
            val world = world ?: Vars.world

            var num = 0

            if(Consts.UNLOCKS_UPGRADES[world]==null)
                return num

            for(uu in Consts.UNLOCKS_UPGRADES[world]!!)
                if(uu.level==level && uu.tile!=0)
                    num++

            return num
        }

        // Walks the sets in list order, with index 0 as the default. A set at an earlier level
        // always replaces the choice. On the same level at a tile no later than the query, it
        // replaces the choice when not pushed, when pushed with no coin chance, or when pushed
        // with a coin chance while the player's progress is still before the queried tile. Later
        // entries win, so this relies on the table being sorted.
        fun getBonusWLT(world:Int?,level:Int,tile:Int):BonusSet?
        {
            val world       = world ?: Vars.world
            var w_bonuses   = Consts.UNLOCKS_BONUSES[world] ?: return null

            if(w_bonuses.size<1)
                return null

            var u_set: BonusSet = w_bonuses[0]

            for(uu in 1..w_bonuses.size-1)
            {
                var set = w_bonuses[uu]

                if(set.level<level)
                {
                    u_set = set
                }
                else if(set.level==level && set.tile<=tile)
                {
                    if(set.push)
                    {
                        if(set.chance_coin <= 0f)
                        {
                            u_set = set

                            continue
                        }

                        // Example: query (2,5) with progress (2,7) skips a coin set at (2,3),
                        // because 7 < 5 fails.
                        val pr = Vars.getProgress(world)

                        if(pr.level<level) u_set = set
                        else if(pr.level==level && pr.tile<tile) u_set = set
                    }
                    else
                    {
                        u_set = set
                        continue
                    }
                }
            }

            return u_set
        }

        fun haveUpgradeAtWLT(world:Int? = null,level:Int,tile:Int): Boolean
        {
            val world = world ?: Vars.world

            if(Consts.UNLOCKS_UPGRADES_WLT[world]!=null)
                // Keys are "level-tile" strings, for example "3-7".
                return Consts.UNLOCKS_UPGRADES_WLT[world]!!.contains("${level}-${tile}")

            return false
        }

        fun getUpgradeWLT(world:Int? = null,level:Int,tile:Int): Upgrade?
        {
            val world = world ?: Vars.world

            if(!haveUpgradeAtWLT(world,level,tile))
                return null

            if(Consts.UNLOCKS_UPGRADES[world]!=null)
            {
                for (uu in Consts.UNLOCKS_UPGRADES[world]!!)
                    if (uu.level == level && uu.tile == tile)
                        return uu
            }

            return null
        }

        // Sets the start shields to exactly 1, replacing any count rather than adding.
        fun addEmergencyShield()
        {
            shields_from_start  = 1
        }

        // Returns the upgrade with the highest LT2F value at or before the player's progress in
        // that world, or null when no upgrade is reached yet.
        fun getProgressUpgrade(world:Int? = null):Upgrade?
        {
            val world = world ?: Vars.world

            if(Consts.UNLOCKS_UPGRADES[world] == null)
                return null

            if(Consts.UNLOCKS_UPGRADES[world]!!.size<=0)
                return null

            var u_pval      = 0.0
            var u:Upgrade?  = null

            val pr = Vars.getProgress(world)
            val pval_p = LT2F(pr.level, pr.tile)

            for (uu in Consts.UNLOCKS_UPGRADES[world]!!)
            {
                val pval = LT2F(uu.level, uu.tile)

                // The u == null test admits an upgrade at (0,0) whose value equals the initial
                // 0.0; because the comparison is strict, the first of two equal positions wins.
                if(pval<=pval_p && (u_pval < pval || u==null))
                {
                    u_pval = pval
                    u= uu
                }
            }

            return u
        }


        fun update()
        {
            // Timers pause while an ad or a popup is showing, but the factors below still ease.
            val canCountTimed  =  (adsController.isShowingAd()==false && !Index.gui.atPopup())

            if(eyes_unlocked&&!MarkBonus.no_eyes)
            {
                // Each step gives (old*k + target) / (1 + k) with k = 9/gameAnimF; at gameAnimF 1
                // it moves 10% of the way, so alpha goes 0, 0.1, 0.19, and so on.
                enemies_alpha  = (enemies_alpha*(9f/ gameAnimF) + 1f)*(1f/(1f+9f/ gameAnimF))

                if(enemies_alpha>0.999f)
                    enemies_alpha = 1f
            }
            else
            {
                enemies_alpha  = (enemies_alpha*(9f/ gameAnimF) + 0f)*(1f/(1f+9f/ gameAnimF))
            }

            // During a fast-dash combo the timers do not count down. The pet eases toward the
            // larger of the combo and boost factors while its boost has frames left, and the
            // enemies follow the combo factor alone.
            if(Gui_CounterCombo_DashFast.active)
            {
                val combo_speedf = 1f + Consts.COMBO_FAST_SPEEDBONUS * Index.gui.counterComboDashFast.getCounter()

                if(time_pet_speed_frames >0f)
                    time_pet_speed_f = (time_pet_speed_f*(9f/ gameAnimF) + max(combo_speedf,Consts.BONUS_TIMED_PET_SPEED_F))*(1f/(1f+9f/ gameAnimF))
                else
                    time_pet_speed_f = (time_pet_speed_f*(9f/ gameAnimF) + combo_speedf)*(1f/(1f+9f/ gameAnimF))

                time_ene_speed_f = (time_ene_speed_f*(9f/ gameAnimF) + combo_speedf)*(1f/(1f+9f/ gameAnimF))
            }
            else
            {
                if(time_pet_speed_frames>=0f)
                {
                    if(canCountTimed)
                        time_pet_speed_frames -= gameAnimF

                    // The timer is only decremented while at or above zero, so the end sound plays
                    // only on the tick it crosses below zero, and only in game when the pet is
                    // neither failing nor launching.
                    if(time_pet_speed_frames<0f)
                    {
                        if(Vars.inGame)
                        {
                            if(Pet.onFail==false && Pet.onLaunch==false)
                                AudioController.playSound("bonus_speed_ended")
                        }
                    }
                }

                // Once ended, the factor eases back to 1 and snaps to exactly 1 within 0.01, so it
                // never settles just off 1.
                if(time_pet_speed_frames<0f)
                {
                    if(time_pet_speed_f!=1f)
                        time_pet_speed_f = (time_pet_speed_f*(9f/ gameAnimF) + 1f)*(1f/(1f+9f/ gameAnimF))
                    if(abs(time_pet_speed_f-1)<0.01f)
                        time_pet_speed_f = 1f

                }
                else
                {
                    time_pet_speed_f = (time_pet_speed_f*(9f/ gameAnimF) + Consts.BONUS_TIMED_PET_SPEED_F)*(1f/(1f+9f/ gameAnimF))
                }

                if(time_ene_speed_frames>=0f)
                {
                    if(canCountTimed)
                        time_ene_speed_frames -= gameAnimF
                    if(time_ene_speed_frames<0f)
                    {
                        if(Vars.inGame)
                        {
                            if(Pet.onFail==false && Pet.onLaunch==false)
                                AudioController.playSound("bonus_time_ended")
                        }
                    }
                }

                if(time_ene_speed_frames<0f)
                {
                    if(time_ene_speed_f!=1f)
                        time_ene_speed_f = (time_ene_speed_f*(9f/ gameAnimF) + 1f)*(1f/(1f+9f/ gameAnimF))
                    if(abs(time_ene_speed_f-1)<0.01f)
                        time_ene_speed_f = 1f

                }
                else
                {
                    time_ene_speed_f = (time_ene_speed_f*(9f/ gameAnimF) + Consts.BONUS_TIMED_ENE_SPEED_F)*(1f/(1f+9f/ gameAnimF))
                }
            }
        }

        // Orders a level/tile pair as a single comparable value
        fun LT2F(level:Int,tile:Int):Double
        {
            // Level dominates and the tile adds a tiny fraction, for example (3,7) gives about
            // 3000.000007, which sorts after any tile on level 2.
            return level.getD()*1000 + tile.getD()*1e-6f
        }

    }
}
