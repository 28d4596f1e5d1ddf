/*
 * Generates the tiles of a level one at a time, each placed from the previous one, with its enemy
 * orbits, lines and bonus decided by a seeded PseudoRandom stream. prepare() must run first to
 * build the per-level seeds. reset() and then startLevel() set the world, level and tile counters
 * and reseed the stream. After that, each getNextTile() call builds one tile, asks
 * DifficultyController to shift, and moves on to the next level when the current one runs out.
 * Bonuses are cached per "level-tile" key, so a tile rebuilt later gets the same bonus.
 */
package Code

import com.badlogic.gdx.math.MathUtils
import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.min

abstract class LevelsController {
companion object {

    /**
     * Limits of one ads bonus and one skin bonus while set; addTileBonus sets them, and only
     * reset() clears them.
     */
    var have_ads_bonus = false
    var have_skin_bonus = false

    var tile_xshift = 0f
    var wN = 0
    /**
     * Keyed by world; holds one array of four seeds per level, filled by prepare() and read by
     * startLevel().
     */
    val levelsRandomSeeds = mutableMapOf<Int, Array<LongArray>>()

    /**
     * Current level, tile index and level length; -1 until startLevel() runs, and tN is
     * pre-incremented so the first tile built is 0.
     */
    var lN = -1
    var tN = -1
    var lLength = -1

    /**
     * A key that maps to null acts as absent: addTileBonus recomputes the bonus, and getNextTile
     * stores the new one.
     */
    val bonus_cache = mutableMapOf<String, LCTileBonus?>()
    /**
     * Set per world by startLevel(); it scales the angular gap each orbit enemy takes in
     * addTileOrbit.
     */
    var e_density = 1f

    /**
     * The checks run in priority order. A cached bonus, the upgrade, a push bonus, the skin and
     * the pepper for visited tiles each return at once. The bonus from getBonusWLT and the pepper
     * chance fall through, so a later branch can overwrite t.bonus.
     */
    fun addTileBonus(t: LCTile)
    {
        val key = "${t.myLevel}-${t.myN}"
        val cached = bonus_cache[key]
        if (cached != null) {
            t.bonus = cached
            if (logginLevel >= 2) println("BONUS RESTORED FROM CACHE")
            return
        }
        // With progress at level 3 tile 5, tile 3-6 and any tile of level 4 count as beyond it,
        // but tile 3-5 does not.
        val curprog = Vars.getProgress()
        // tile beyond the current progress: place an upgrade bonus if there is one
        if (t.myLevel >= curprog.level && (t.myN > curprog.tile || t.myLevel > curprog.level)) {
            val bon_lt = BonusesController.getUpgradeWLT(wN, t.myLevel, t.myN)
            if (bon_lt != null) {
                t.bonus = LCTileBonus("upgrade", 1f)
                return
            }
        }
        val bon_lt = BonusesController.getBonusWLT(wN, t.myLevel, t.myN)
        if (bon_lt != null) {
            t.bonus = bon_lt.getLCTileBonus(t)
            // A push bonus is kept as is and skips every later branch.
            if (bon_lt.push) return
            if (t.bonus?.let { it.type == "slow-mo" } == true) {
                if (wN != 0 || lN >= 10) {
                    // F to reduce slowmo bonus at higher levels
                    val F = 1 - (getF(lN) - 75) * 0.01f
                    // If getF(lN) gives 85, F is 0.9, so the coin swap happens with chance 0.9 ×
                    // BONUS_SLOWMO_FIX_F; a larger getF result lowers the swap chance.
                    if (Mate.random() < Consts.BONUS_SLOWMO_FIX_F * F) {
                        // replace slowmo bonus with coin bonus
                        t.bonus = bon_lt.getCoinBonus()
                    }
                }
            }
        }

        if (!have_skin_bonus)           // only have one skin bonus on screen
            if (MarksController.get_progress_mark(t.myLevel, t.myN, true) != null)
            {
                t.bonus = LCTileBonus("skin", 1f)
                have_skin_bonus = true
                return
            }

        // next_was_visited_before is only set for levels at or below progress, so with the check
        // below this branch only runs on the current progress level.
        if (t.next_was_visited_before && Vars.world != 1000)
        {
            if (t.myLevel >= curprog.level)
            if (BonusesController.unlockedContains("pepper") && t.myN < lLength) {
                if (Mate.random() < Consts.BONUS_PEPPER_COMPLETE_CHANCE(t.myLevel)) {
                    if (!Vars.levelIsLast(level = t.myLevel)) {
                        t.bonus = LCTileBonus("pepper", 1f)
                        return
                    }
                }
            }
        }

        // This pepper branch doesn't return, so the ads branch below may still replace it.
        if (t.myN < lLength && (Mate.random() < MarkBonus.pepper_chance || MarksController.havePromoMarkTicket(
                "pepper_chance"))) {
            t.bonus = LCTileBonus("pepper", 1f)
        }

        // The ads bonus needs all four nested conditions to hold.
        if (!have_ads_bonus)           // only have one ads bonus on screen
        if (!Vars.anySubscriptionOn)       // while subscription is on, don't add bonuses
        if (BonusesController.unlockedContains(
                "coin")) // don't have ability to see bonuses before "coin" unlock
        if (BonusesController.unlockedContains("ads") || (t.myLevel >= Consts.UNLOCKS_VIDEOADS_BONUS_LEVEL))
        // don't add bonuses before Ads unlock
        {
            // With ads disabled the chance is scaled by the NOADS factor; otherwise an ads bonus
            // is offered only when a rewarded video is ready, and it does not return.
            if (adsController.disabled) {
                if (Mate.random() < Consts.UNLOCKS_VIDEOADS_BONUS_CHANCE * Consts.UNLOCKS_VIDEOADS_BONUS_CHANCE_NOADS_F) {
                    t.bonus = LCTileBonus("ads", 1f)
                    have_ads_bonus = true
                    return
                }
            } else {
                if (adsController.rewardBasedVideoIsReady()) {
                    if (Mate.random() < Consts.UNLOCKS_VIDEOADS_BONUS_CHANCE) {
                        t.bonus = LCTileBonus("ads", 1f)
                        have_ads_bonus = true
                    }
                }
            }
        }
    }

    /**
     * Places enemies on one orbit of a tile. Every random() draw here advances the seeded stream,
     * so changing the number or order of draws changes every later tile built from the same level
     * seeds.
     */
    fun addTileOrbit(t: LCTile, orbit: DCTileOrbit)
    {
        // Rotates every enemy on this orbit by the tile's xshift, so shifted tiles turn their
        // orbits too.
        val orb_start_alpha = Float.pi * 2f * tile_xshift
        if (orbit.single_enemy) {
            // The slot comes from the count of orbit enemies already on the tile. For example,
            // with symmetry 4 and getF of the size giving 2, the enemy sits at 180° with direction
            // 0.
            val e_step: Float = MathUtils.round(getF(t.E_ORBIT.size) % orbit.symmetry).toFloat()
            t.addOrbitEnemy(0f,
                            e_step * Consts.DEG2RAD * 360f / orbit.symmetry + orb_start_alpha,
                            1f,
                            e_step % 2,
                            orbit)
        } else {
            // asin(k·ENEMY_R / radius) is the half-angle that an enemy of size k covers on a
            // circle of this radius; it needs k·ENEMY_R ≤ radius.
            val es1_step = asin(Consts.ENEMY_R / orbit.radius)
            val es2_step = asin(2f * Consts.ENEMY_R / orbit.radius)
            val es3_step = asin(3f * Consts.ENEMY_R / orbit.radius)

            var e_tile_in_orbit_shift = 0f
            var e_orbit_alpha = orbit.min_empty_step            // first in orbit to be always empty (to not block platform)
            var e_dir: Float
            var e_size_float: Float
            var E_ORBIT_SIZE_STEP = 0f
            // Grows with each filled slot, so gaps become more likely the longer a run of enemies
            // lasts.
            var empty_chance_acc = 0f
            var first = true

            // Only one sector, getF(PI)·2/symmetry, is filled; the symmetry copies below repeat it
            // in the other sectors.
            while (e_orbit_alpha < getF(PI.toFloat()) * 2f / orbit.symmetry) {
                e_size_float = getF(orbit.get_random_size())
                if (e_size_float == 3f) {                // 3x orbiter
                    val E_SIZE_RAD_STEP = es3_step * e_density
                    E_ORBIT_SIZE_STEP = E_SIZE_RAD_STEP
                    // if a 3x orbiter doesn't fit - replace it with 2x
                    if (e_orbit_alpha + E_SIZE_RAD_STEP * 2f >= getF(PI.toFloat()) * 2f / orbit.symmetry && orbit.enemy_size.contains(2)) {
                        e_size_float = 2f
                    }
                }
                if (e_size_float == 2f) {
                    val E_SIZE_RAD_STEP = es2_step * e_density
                    E_ORBIT_SIZE_STEP = E_SIZE_RAD_STEP
                    // if a 2x orbiter doesn't fit - replace it with 1x
                    if (e_orbit_alpha + E_SIZE_RAD_STEP * 2f >= getF(PI.toFloat()) * 2f / orbit.symmetry && orbit.enemy_size.contains(1)) {
                        e_size_float = 1f
                    }
                }
                if (e_size_float == 1f) {
                    val E_SIZE_RAD_STEP = es1_step * e_density
                    E_ORBIT_SIZE_STEP = E_SIZE_RAD_STEP
                }

                // step over before this enemy
                e_orbit_alpha += E_ORBIT_SIZE_STEP

                // if after this enemy another one won't fit, add it only when it is the first one
                if (e_orbit_alpha + E_ORBIT_SIZE_STEP < getF(PI.toFloat()) * 2f / orbit.symmetry || first) {
                    // Determine if this slot will be empty
                    val empty = random() < empty_chance_acc

                    // For example, with empty_chance_acc 0.2 the first slot has no chance of being
                    // empty, the second 0.2 and the third 0.4. An empty slot resets the
                    // accumulator and zeroes the step, so the after-step adds nothing.
                    if (empty) {
                        e_orbit_alpha += orbit.min_empty_step// add min empty step after an empty slot
                        E_ORBIT_SIZE_STEP = 0f
                        empty_chance_acc = 0f
                    } else {
                        empty_chance_acc += orbit.empty_chance_acc

                        // Determine if enemy will be kept (the first one always is)
                        if (random() > orbit.enemy_lost_chance || first) {
                            e_dir = random()

                            // The first placed enemy is always kept, so every multi-enemy orbit
                            // holds at least one enemy, plus its copies.
                            t.addOrbitEnemy(
                                e_tile_in_orbit_shift,
                                e_orbit_alpha + orb_start_alpha, e_size_float, e_dir, orbit)

                            // Copies share the shift index and direction. Symmetry 2, 3 and 4 add
                            // 1, 2 or 3 rotated copies; any other value keeps just the one.
                            if (orbit.symmetry == 2f) {
                                t.addOrbitEnemy(
                                    e_tile_in_orbit_shift,
                                    e_orbit_alpha + getF(PI.toFloat()) + orb_start_alpha, e_size_float, e_dir, orbit)
                            }
                            if (orbit.symmetry == 3f) {
                                t.addOrbitEnemy(
                                    e_tile_in_orbit_shift,
                                    e_orbit_alpha + getF(PI.toFloat()) * 2f / 3f + orb_start_alpha, e_size_float, e_dir, orbit)
                                t.addOrbitEnemy(
                                    e_tile_in_orbit_shift,
                                    e_orbit_alpha + getF(PI.toFloat()) * 4 / 3f + orb_start_alpha, e_size_float, e_dir, orbit)
                            }
                            if (orbit.symmetry == 4f) {
                                t.addOrbitEnemy(
                                    e_tile_in_orbit_shift,
                                    e_orbit_alpha + getF(PI.toFloat()) * 1 / 2f + orb_start_alpha, e_size_float, e_dir, orbit)
                                t.addOrbitEnemy(
                                    e_tile_in_orbit_shift,
                                    e_orbit_alpha + getF(PI.toFloat()) + orb_start_alpha, e_size_float, e_dir, orbit)
                                t.addOrbitEnemy(
                                    e_tile_in_orbit_shift,
                                    e_orbit_alpha + getF(PI.toFloat()) * 3 / 2f + orb_start_alpha, e_size_float, e_dir, orbit)
                            }

                            // Counts kept enemies in this sector only; the copies don't advance
                            // it.
                            e_tile_in_orbit_shift += 1f

                            first = false
                        }
                    }
                }

                // Together with the earlier step, each enemy takes its full width before the next
                // slot starts.
                e_orbit_alpha += E_ORBIT_SIZE_STEP       // step over after this enemy
            }
        }
    }

    /**
     * Makes the next build of this tile compute a fresh bonus instead of restoring the one already
     * taken.
     */
    fun bonus_got(level: Int, tile: Int) {
        bonus_cache["$level-$tile"] = null
    }

    /**
     * tN is advanced before anything reads it, so tile_xshift, the upgrade check and myN all refer
     * to the tile being built.
     */
    fun getNextTile(): LCTile
    {
        val e = LCTile()
        tN++
        tile_xshift =
            Consts.LEVEL_TILE_XSHIFT[wN]?.get(lN)?.get(tN) ?: 0f
        // With no previous tile the new one is placed from the origin.
        val prev_x = prevTile?.x ?: 0f
        val prev_y = prevTile?.y ?: 0f
        val last_tile_was_bonus_upgrade = BonusesController.haveUpgradeAtWLT(level = lN, tile = tN)

        // In world 0 the gap is capped at 30% of the scene height, both for an upgrade tile and
        // for level 0 tile 2.
        var dist = DifficultyController.tile_start_pos_dist
        if (wN == 0) {
            if (last_tile_was_bonus_upgrade) { // shift closer to prevTile
                dist = min(dist, Consts.SCENE_HEIGHT * 0.3f)
            } else {
                if (lN == 0 && tN == 2) {
                    dist = min(dist, Consts.SCENE_HEIGHT * 0.3f)
                }
            }
        }
        // The angle is measured from the +y axis: sin drives x and cos drives y.
        e.x = MathUtils.sin(DifficultyController.tile_start_pos_alpha) * dist + prev_x
        e.y = MathUtils.cos(DifficultyController.tile_start_pos_alpha) * dist + prev_y
        e.myLevel = lN
        e.myN = tN
        // For example, with lLength 12, tile 3 gets myN_Inv 9 and the last tile gets 0.
        e.myN_Inv = lLength - tN
        // This draw happens before the orbits and bonus, so it is part of the seeded sequence.
        e.rand = random()

        val curprog = Vars.getProgress()
        // With progress at level 2 tile 4, tile 2-4 is self-visited only, tile 2-3 is both, and
        // tile 2-5 is neither.
        if (e.myLevel <= curprog.level) {
            if (e.myLevel < curprog.level) { // an older level - all pieces were got
                e.self_was_visited_before = true
                e.next_was_visited_before = true
            } else {
                if (e.myN <= curprog.tile) { // prev. visited
                    e.self_was_visited_before = true
                }
                if (e.myN < curprog.tile) { // this is yet to happen
                    e.next_was_visited_before = true
                }
            }
        }

        // Tile 0 is the wide start platform and gets no orbits, lines or bonus.
        if (tN == 0) {
            e.radius = Consts.PLATFORM_R * 2
        } else {
            e.radius = Consts.PLATFORM_R

            //multiple orbits
            e.orbits_num = DifficultyController.tile_orbits.size
            for (ti in DifficultyController.tile_orbits) {
                addTileOrbit(e, ti)
            }

            if (DifficultyController.tile_lines.size > 0) {
                for (line in DifficultyController.tile_lines) {
                    e.addLine(line)
                }
            }

            addTileBonus(e)
            // Only an absent or null entry is filled, so a restored bonus is never overwritten.
            val key = "${e.myLevel}-${e.myN}"
            val cached = bonus_cache[key]
            if (cached == null) bonus_cache[key] = e.bonus
        }

        prevTile = e
        DifficultyController.shift()
        // startLevel resets tN to -1 and reseeds, so the next call builds tile 0 of the next
        // level.
        if (tN >= lLength) {
            startLevel(levelNumber = lN + 1)
        }

        // an already visited upgrade tile: put it back at the previous position and take the next tile instead
        if (last_tile_was_bonus_upgrade) {
            // prevTile is already e, so moving e back makes the next tile be placed from the old
            // position, and the skipped upgrade tile takes up no space.
            if (e.self_was_visited_before && e.myN != 0) {
                e.x = prev_x
                e.y = prev_y
                return getNextTile()
            }
        }
        return e
    }

    /**
     * Each world's seed is written first and then four values are drawn per level, so the same
     * world seed always gives the same per-level seeds.
     */
    fun prepare()
    {
        for (i in Consts.TOTAL_LEVELS.keys) {
            PseudoRandom.writeSeeds(Consts.WORLDS_RANDOM_SEEDS[i]!!)
            val seeds = mutableListOf<LongArray>()
            for (level in 0..Consts.TOTAL_LEVELS[i]!! - 1) {
                seeds.add(longArrayOf(PseudoRandom.getInt(), PseudoRandom.getInt(), PseudoRandom.getInt(), PseudoRandom.getInt()))
            }
            levelsRandomSeeds[i] = seeds.toTypedArray()
        }
    }

    /**
     * Every layout draw in this controller goes through here, on the stream that startLevel
     * seeded.
     */
    fun random(): Float
    {
        return PseudoRandom.floatRand
    }

    /**
     * This does not clear bonus_cache or e_density; reset_cache() clears the cache.
     */
    fun reset()
    {
        prevTile = null
        lLength = -1
        wN = Vars.world
        lN = -1
        tN = -1
        have_ads_bonus = false
        have_skin_bonus = false
    }

    fun reset_cache() {
        bonus_cache.clear()
    }

    var prevTile: LCTile? = null

    /**
     * Reseeds the stream for the level, sets the counters, and can replay tiles to resume partway
     * through a level.
     */
    fun startLevel(wn: Int? = null, levelNumber: Int, skipTimes: Int = 0)
    {
        val wn_ = wn ?: Vars.world
        e_density = Consts.ENEMY_DENSITY[wn_] ?: 1f
        var curProgress = levelNumber
        // For example, with 20 levels, levels 0–18 use their stored seeds, while 19 and any higher
        // number clamp to 19 and are seeded through writeRandomSeeds.
        if (curProgress >= Consts.TOTAL_LEVELS[wn_]!! - 1) {
            curProgress = Consts.TOTAL_LEVELS[wn_]!! - 1  // last level
            PseudoRandom.writeRandomSeeds()
        } else {
            PseudoRandom.writeSeeds(levelsRandomSeeds[wn_]!![curProgress])
        }
        // A version above 0 shifts the seeds, so that level version gets a different layout from
        // the same stored seeds.
        val currVersion = LevelVersion.get(wn_, curProgress)
        if (currVersion > 0) {
            PseudoRandom.shiftSeeds(currVersion)
        }
        wN = wn_
        lN = curProgress
        tN = -1
        this.lLength = DifficultyController.level_length(wn_, curProgress)
        // A length of 0 becomes 1000000, so the level practically never rolls over.
        if (lLength == 0) lLength = 1000000
        DifficultyController.startLevel(curProgress, lLength)
        // Runs getNextTile skipTimes times. Each replayed tile advances the stream and
        // DifficultyController and may set the bonus flags or cache entries.
        if (skipTimes > 0) { // skip some times
            for (skip_time in skipTimes - 1 downTo 0) {
                getNextTile()
            }
        }
    }
}
}
