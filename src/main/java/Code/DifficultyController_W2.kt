/*
 * Builds the rotating enemy orbits for each tile of a level, using and changing the static state
 * held on DifficultyController. setNext is the entry point. On a level's first tile (curr_tile_n
 * == 0), and on every call on the last level, it rolls two path-rotation values and rebuilds the
 * level's orbit effect and path. On later tiles it picks a start angle, distance and rotation
 * direction, then uses the level type (0 to 11) to choose one set_next_N builder. That builder
 * appends DCTileOrbit objects to tile_orbits, and set_orbit_path_rotation then gives each orbit
 * its path angle. Finally every orbit gets the shared effect and path, and the controller's
 * rotation speed, symmetry and shift steps run in that order.
 */
package Code

import com.badlogic.gdx.math.MathUtils

abstract class DifficultyController_W2 {

    companion object {

        /**
         * Type used in place of the cycling type on the last level; set_level_type_random rerolls
         * it on every setNext call there, so each tile of the last level can get a different type.
         */
        var level_type_random = 0f

        /**
         * Rolls stored by setNext on a level's first tile, or on every tile of the last level, and
         * read by set_orbit_path_rotation; so within an ordinary level every tile makes the same
         * base-angle and step choice.
         */
        var path_rotation_rnd1 : Float = 1f
        var path_rotation_rnd2 : Float = 1f

        // The last level uses a randomly chosen type, the others cycle through the 12 types
        fun get_level_type() : Float {

            if (Vars.levelIsLast(level = DifficultyController.curr_level_int)) {
                return level_type_random
            }

            // For example, level 25 gives 25 % 12 = 1, so type 1.
            return (DifficultyController.curr_level_int % 12).f
        }

        /**
         * Each builder draws its random numbers through this, so every draw comes from
         * PseudoRandom.floatRand.
         */
        fun random() : Float {
            return PseudoRandom.floatRand
        }

        /**
         * Must run after curr_level_int, curr_tile_n and curr_level are set for the new tile,
         * because every step below reads them.
         */
        fun setNext() {

            val isLastLevel = Vars.levelIsLast(level = DifficultyController.curr_level_int)
            if (isLastLevel) {
                // Rerolled before the check below and before get_level_type is read, so the
                // effect, path and builder for this tile all use the same new type.
                set_level_type_random()
            }

            // Effect and path are rebuilt once per level, but on the last level they are rebuilt
            // on every tile to match the rerolled type.
            if (DifficultyController.curr_tile_n == 0f || isLastLevel) {

                val random = random()
                path_rotation_rnd1 = random
                path_rotation_rnd2 = random()

                // The effect is set when the entry at index 2 is null or does not list this level
                // and the player does not ignore style; otherwise curr_level_tiles_orbit_effect
                // keeps whatever it held before.
                if (Consts.LEVEL_WITHOUT_EFFECT[2]?.contains(DifficultyController.curr_level_int) != true && !DifficultyController.player_ignore_style) {
                    set_orbit_effect()
                }
                set_orbit_path()
            }

            // Defaults for this tile; the tile-0 branch and several builders overwrite the
            // distance later.
            DifficultyController.tile_start_pos_alpha = 0f
            DifficultyController.tile_start_pos_dist = Consts.SCENE_HEIGHT * 0.3f

            if (DifficultyController.curr_tile_n == 0f) {
                DifficultyController.tile_start_pos_dist = Consts.SCENE_HEIGHT * 0.33f
                // Tile 0 returns here, so no orbits are built and the effect and path are not
                // copied onto any orbit on this call.
                return

            } else {
                // Random direction and a speed factor reset to 1, set before the builders because
                // types 1, 4 and 9 overwrite rot_dir and several builders call change_rot_speed_f.
                DifficultyController.rot_dir = if (random() > 0.5f) 1f else -1f
                DifficultyController.rot_speed_f = 1f

                // If floatRand lies in [0,1), the angle falls in [-pi/3, pi/3); for example 0.25
                // gives (0.5 - 1) * pi/3 = -pi/6. The distance lies between 0.3 and 0.5 of
                // SCENE_HEIGHT.
                DifficultyController.tile_start_pos_alpha = (2 * PseudoRandom.floatRand - 1) * Float.pi / 3f
                DifficultyController.tile_start_pos_dist = Consts.SCENE_HEIGHT * 0.3f + PseudoRandom.floatRand * (Consts.SCENE_HEIGHT * 0.2f)

                // Tiles 1 to 4 of level 0 get half the angle and a fixed 0.3 distance.
                if (DifficultyController.curr_tile_n < 5f && DifficultyController.curr_level == 0f) {
                    DifficultyController.tile_start_pos_alpha *= 0.5f
                    DifficultyController.tile_start_pos_dist = Consts.SCENE_HEIGHT * 0.3f
                }

                // get_level_type yields 0 to 11 for a non-negative level number, so each value has
                // a branch. Each builder runs before set_orbit_path_rotation, because that call
                // loops over the orbits the builder has just added. The three arguments are the
                // preset base angle and the thresholds for the two stored rolls.
                when (get_level_type().i) {
                    0 -> {
                        set_next_0()
                        set_orbit_path_rotation(0f, 0.1f, 0.1f)
                    }
                    1 -> {
                        set_next_1()
                        set_orbit_path_rotation(0f, 1f, 0f)
                    }
                    2 -> {
                        set_next_2()
                        set_orbit_path_rotation(Float.pi * 0.25f, 0.1f, 0.5f)
                    }
                    3 -> {
                        set_next_3()
                        set_orbit_path_rotation(0f, 1f, 1f)
                    }
                    4 -> {
                        set_next_4()
                        set_orbit_path_rotation(0f, 1f, 0f)
                    }
                    5 -> {
                        set_next_5()
                        set_orbit_path_rotation(0f, 0.1f, 0.5f)
                    }
                    6 -> {
                        set_next_6()
                        set_orbit_path_rotation(Float.pi * 0.25f, 0.2f, 0.4f)
                    }
                    7 -> {
                        set_next_7()
                        set_orbit_path_rotation(0f, 1f, 0.33f)
                    }
                    8 -> {
                        set_next_8()
                        set_orbit_path_rotation(0f, 0.5f, 0.5f)
                    }
                    9 -> {
                        set_next_9()
                        set_orbit_path_rotation(0f, 1f, 0f)
                    }
                    10 -> {
                        set_next_10()
                        set_orbit_path_rotation(Float.pi * 0.25f, 0.1f, 0.25f)
                    }
                    11 -> {
                        set_next_11()
                        set_orbit_path_rotation(0f, 1f, 0.5f)
                    }
                }
            }

            // Each orbit in the list gets a reference to the same effect and path objects,
            // including orbits that were already there before this call.
            for (o in DifficultyController.tile_orbits) {
                o.effect = DifficultyController.curr_level_tiles_orbit_effect
                o.path = DifficultyController.curr_level_tiles_orbit_path
            }

            DifficultyController.set_orbits_rotation_speed(random())
            DifficultyController.check_orbits_symmetry_with_sizes()

            DifficultyController.shift_tiles_if_orbit_big()
        }

        fun set_level_type_random() {
            // If Mate.random() returns values in [0,1), the result is 0 to 11; for example 0.95 *
            // 12 = 11.4 floors to 11.
            level_type_random = MathUtils.floor(Mate.random() * 12f).toFloat()
        }

        /**
         * Used only by set_next_1 in this code; it replaces the start distance with a value that
         * grows in steps with the level.
         */
        fun set_max_dist() {

            // Below level 40 the distance is 0.5 of SCENE_HEIGHT, from 40 to 64 it is 0.6, and
            // from 65 on it is 0.7.
            if (DifficultyController.curr_level < 40f) {
                DifficultyController.tile_start_pos_dist = Consts.SCENE_HEIGHT * 0.5f
            } else if (DifficultyController.curr_level < 65f) {
                DifficultyController.tile_start_pos_dist = Consts.SCENE_HEIGHT * 0.6f
            } else {
                DifficultyController.tile_start_pos_dist = Consts.SCENE_HEIGHT * 0.7f
            }
        }

        /**
         * Type 0 builds two orbits with the same symmetry, the second on an orbit id near the
         * first.
         */
        fun set_next_0() {

            DifficultyController.tile_orbits_num = 2

            // The candidate orbit ids grow with the level; id 4 joins from level 20.
            var orbits = mutableSetOf(1, 2, 3)
            if (DifficultyController.curr_level >= 20f) {
                orbits.add(4)
            }
            // max_orbit_id is read on the next lines, so this call has to come before them.
            DifficultyController.set_min_max_orbit_id(orbits)
            DifficultyController.change_rot_speed_f(0.8f)

            val o1 : DCTileOrbit = DCTileOrbit()
            o1.n = 1

            val o2 : DCTileOrbit = DCTileOrbit()
            o2.n = 2

            // Picks from the pool with an array built from max_orbit_id and the id below it, plus
            // one random draw.
            o1.id = DifficultyController.find_orbit(orbits, intArrayOf(DifficultyController.max_orbit_id, DifficultyController.max_orbit_id-1), random())
            o1.radius = Consts.ENEMY_ORBIT[o1.id]

            var step_0 = 0f
            // Levels 0 and 1 use a fixed symmetry of 2 and raise both step bounds on tiles 1 and
            // 2; for example tile 1 gives MinMax(0.3, 0.7) for o1.
            if (DifficultyController.curr_level < 2f) {
                when (DifficultyController.curr_tile_n.i) {
                    1 -> { step_0 = 0.2f }
                    2 -> { step_0 = 0.3f }
                }
                o1.symmetry = 2f


            } else {
                o1.symmetry = DifficultyController.get_symmetry_from_chances(Float4(0f, 3f, 2f, 1f), random())
            }

            // The first argument of rand_in_range is 1 / ((level + 50) * 0.05): 0.4 at level 0,
            // 0.2 at level 50 and 0.1 at level 150, so it shrinks as levels rise.
            DifficultyController.set_orbit_min_step(o1, MinMax(step_0+0.1f, step_0+0.5f), DifficultyController.rand_in_range(1f / ((DifficultyController.curr_level+50f) * 0.05f), max = 0.6f, rnd = random()))

            o1.enemy_size.add(1)
            o1.rotation_speed = DifficultyController.rot_dir * DifficultyController.rot_speed_f


            // The second orbit's id is picked with o1's id and its two neighbours as the array, so
            // o1.id must be set first.
            o2.id = DifficultyController.find_orbit(orbits, intArrayOf(o1.id, o1.id - 1, o1.id + 1), random())
            o2.radius = Consts.ENEMY_ORBIT[o2.id]

            o2.symmetry = o1.symmetry
            DifficultyController.set_orbit_min_step(o2, MinMax(step_0+0.1f, step_0+0.6f), DifficultyController.rand_in_range(1f / ((DifficultyController.curr_level+50f) * 0.05f), max = 0.6f, rnd = random()))
            o2.enemy_size.add(1)

            if (DifficultyController.curr_level < 2f) {
                // On levels 0 and 1, tile 1 turns o2 the same way as o1 and every other tile turns
                // it the opposite way.
                o2.rotation_speed =DifficultyController.rot_dir * DifficultyController.rot_speed_f * when (DifficultyController.curr_tile_n) { 1f -> 1 else -> -1 }
            } else {
                // Reversal grows with the level: at level 20 the threshold is 0.2, so with uniform
                // draws in [0,1) about one draw in five reverses o2; from level 180 on the
                // threshold is at least 1.0, so o2 always reverses.
                o2.rotation_speed = DifficultyController.rot_dir * DifficultyController.rot_speed_f * when (random() > DifficultyController.curr_level * 0.005f + 0.1f) { true -> 1 else -> -1 }
            }

            // Builders append to tile_orbits without clearing it, so any earlier entries stay in
            // the list.
            DifficultyController.tile_orbits.add(o1)
            DifficultyController.tile_orbits.add(o2)
        }

        /**
         * Type 1 builds one orbit and alternates the turning direction and start angle with the
         * tile number.
         */
        fun set_next_1() {

            // Odd tiles turn with +1 and even tiles with -1; this overwrites the random direction
            // chosen in setNext.
            DifficultyController.rot_dir = if (DifficultyController.curr_tile_n % 2f == 1f) 1f else -1f

            DifficultyController.tile_orbits_num = 1

            var orbits = mutableSetOf(1, 2)
            if (DifficultyController.curr_level >= 20f) {
                orbits.add(3)
            }
            if (DifficultyController.curr_level >= 50f) {
                orbits.add(4)
            }

            DifficultyController.set_min_max_orbit_id(orbits)

            // Weights keyed by orbit id for get_symmetry_from_chances; every id that find_orbit
            // can pick from the pool needs a key, or the !! below throws.
            var o_rnd_chances = mutableMapOf(
                    0 to Float4(0f, 0f, 0f, 0f),
                    1 to Float4(0f, 1f, 1f, 0f),
                    2 to Float4(0f, 1f, 1f, 1f),
                    3 to Float4(0f, 1f, 1f, 1f),
                    4 to Float4(0f, 1f, 1f, 1f))

            var o1 : DCTileOrbit = DCTileOrbit()
            o1.n = 1

            // The angle is 0.3 * pi/4, about 0.236 rad: positive on even tiles and negative on odd
            // ones.
            DifficultyController.tile_start_pos_alpha = 0.3f * (Float.pi * 0.25f) * when (DifficultyController.curr_tile_n % 2f == 0f) { true -> 1 else -> -1 }

            if (DifficultyController.curr_level < 5f) {
                DifficultyController.tile_start_pos_dist = Consts.SCENE_HEIGHT * 0.5f

                // On early levels the id and symmetry follow the tile number: tile 1 gives id 1
                // and symmetry 1, tile 3 gives id 2 and symmetry 3, and from tile 6 the symmetry
                // stays at 4.
                o1.id = Math.max(1, Math.min(3, DifficultyController.curr_tile_n.i - 1))
                o1.radius = Consts.ENEMY_ORBIT[o1.id]
                o1.symmetry = Math.max(1.f, Math.min(4.f, DifficultyController.curr_tile_n))

            } else {
                set_max_dist()

                o1.id = DifficultyController.find_orbit(orbits, rnd = random())
                o1.radius = Consts.ENEMY_ORBIT[o1.id]
                o1.symmetry = DifficultyController.get_symmetry_from_chances(o_rnd_chances[o1.id]!!, random())
            }
            // Here the first argument is 1 / ((level + 25) * 0.05), with max 0.2: 0.8 at level 0,
            // 0.5 at level 15 and 0.2 at level 75.
            DifficultyController.set_orbit_min_step(o1, MinMax(0f, 0.35f), DifficultyController.rand_in_range(1f / ((DifficultyController.curr_level+25) * 0.05f), max = 0.2f, rnd = random()))
            o1.enemy_size.add(1)
            o1.rotation_speed = DifficultyController.rot_dir * DifficultyController.rot_speed_f

            DifficultyController.tile_orbits.add(o1)
        }

        /**
         * Type 10 builds two orbits from the pool {1, 4}; the second one's symmetry is 2 or 4 on a
         * coin flip.
         */
        fun set_next_10() {

            DifficultyController.tile_orbits_num = 2

            var orbits = mutableSetOf(1, 4)
            DifficultyController.set_min_max_orbit_id(orbits)

            var o1 : DCTileOrbit = DCTileOrbit()
            o1.n = 1

            var o2 : DCTileOrbit = DCTileOrbit()
            o2.n = 2

            o1.id = DifficultyController.find_orbit(orbits, intArrayOf(DifficultyController.max_orbit_id, DifficultyController.max_orbit_id-1), random())
            o1.radius = Consts.ENEMY_ORBIT[o1.id]

            o1.symmetry = DifficultyController.get_symmetry_from_chances(Float4(0f, 1f, 1f, 1f), random())
            DifficultyController.set_orbit_min_step(o1, MinMax(0.1f, 0.5f), DifficultyController.rand_in_range(1f / ((DifficultyController.curr_level+50f) * 0.05f), max = 0.6f, rnd = random()))
            o1.enemy_size.add(1)
            o1.rotation_speed = DifficultyController.rot_dir * DifficultyController.rot_speed_f

            o2.id = DifficultyController.find_orbit(orbits, intArrayOf(o1.id, o1.id - 1, o1.id + 1), random())
            o2.radius = Consts.ENEMY_ORBIT[o2.id]

            o2.symmetry = when (random() > 0.5f) { true -> 2f else -> 4f }
            DifficultyController.set_orbit_min_step(o2, MinMax(0.3f, 0.8f), DifficultyController.rand_in_range(1f / ((DifficultyController.curr_level+50f) * 0.05f), max = 0.6f, rnd = random()))
            o2.enemy_size.add(1)
            // Uses the same level-based reversal threshold as type 0.
            o2.rotation_speed = DifficultyController.rot_dir * DifficultyController.rot_speed_f * when (random() > DifficultyController.curr_level * 0.005f + 0.1f) { true -> 1 else -> -1 }

            DifficultyController.tile_orbits.add(o1)
            DifficultyController.tile_orbits.add(o2)
        }

        /**
         * Type 11 reuses the type 5 builder, but setNext passes its own rotation thresholds.
         */
        fun set_next_11() {
            set_next_5()
        }

        /**
         * Type 2 builds two orbits from {1, 4}. A coin flip chooses between two weight maps: one
         * weights only Float4 slots 1 and 3, the other only slots 0 and 2. Ids 0, 2 and 3 have
         * all-zero weights in both maps.
         */
        fun set_next_2() {

            DifficultyController.tile_orbits_num = 2

            var orbits = mutableSetOf(1, 4)
            DifficultyController.set_min_max_orbit_id(orbits)

            var o_rnd_chances : MutableMap<Int, Float4> = when (random() > 0.5f) {
                true -> mutableMapOf(
                        0 to Float4(0f, 0f, 0f, 0f),
                        1 to Float4(0f, 0.4f, 0f, 0.3f),
                        2 to Float4(0f, 0f, 0f, 0f),
                        3 to Float4(0f, 0f, 0f, 0f),
                        4 to Float4(0f, 0.3f, 0f, 0.4f))
                else -> mutableMapOf(
                        0 to Float4(0f, 0f, 0f, 0f),
                        1 to Float4(0.3f, 0f, 0.4f, 0f),
                        2 to Float4(0f, 0f, 0f, 0f),
                        3 to Float4(0f, 0f, 0f, 0f),
                        4 to Float4(0.4f, 0f, 0.3f, 0f))
            }

            var o1 : DCTileOrbit = DCTileOrbit()
            o1.n = 1
            var o2 : DCTileOrbit = DCTileOrbit()
            o2.n = 2

            // One flip decides both enemy sizes, so one orbit gets size 1 and the other size 2,
            // and it also caps o1's symmetry.
            var is_cw = random() > 0.5f

            o1.id = DifficultyController.find_orbit(orbits, rnd = random())
            o1.radius = Consts.ENEMY_ORBIT[o1.id]
            o1.symmetry = DifficultyController.get_symmetry_from_chances(o_rnd_chances[o1.id]!!, random())
            // When is_cw is false, o1's symmetry is capped at 3.
            if (!is_cw) { o1.symmetry = Math.min(3.f, o1.symmetry) }

            DifficultyController.set_orbit_min_step(o1, MinMax(0.4f, 0.8f), DifficultyController.rand_in_range(1f / ((DifficultyController.curr_level+50f) * 0.05f), max = 0.6f, rnd = random()))
            o1.enemy_size.add(if (is_cw) 1 else 2)
            o1.rotation_speed = DifficultyController.rot_dir * DifficultyController.rot_speed_f

            // o2's id is picked with o1's id as the array, so o1 must be placed first.
            o2.id = DifficultyController.find_orbit(orbits, intArrayOf(o1.id), random())
            o2.radius = Consts.ENEMY_ORBIT[o2.id]
            o2.symmetry = DifficultyController.get_symmetry_from_chances(o_rnd_chances[o2.id]!!, random())
            DifficultyController.set_orbit_min_step(o2, MinMax(0.4f, 0.8f), DifficultyController.rand_in_range(1f / ((DifficultyController.curr_level+50f) * 0.05f), max = 0.6f, rnd = random()))
            o2.enemy_size.add(if (is_cw) 2 else 1)
            o2.rotation_speed = DifficultyController.rot_dir * DifficultyController.rot_speed_f * when { random() > 0.5f -> 1 else -> -1 }

            DifficultyController.tile_orbits.add(o1)
            DifficultyController.tile_orbits.add(o2)
        }

        /**
         * Type 3 builds two orbits whose ids differ by 2: 1 and 3 below level 30, and from level
         * 30 on either 0 and 2 or 1 and 3.
         */
        fun set_next_3() {

            DifficultyController.tile_orbits_num = 2

            DifficultyController.set_min_max_orbit_id(intArrayOf(0, 3))
            DifficultyController.change_rot_speed_f(0.8f)

            var o1 = DCTileOrbit()
            o1.n = 1
            var o2 = DCTileOrbit()
            o2.n = 2

            o1.id = when (DifficultyController.curr_level < 30f) { true -> 1 else -> when (random() > 0.5f) { true -> 0 else -> 1 } }
            o1.radius = Consts.ENEMY_ORBIT[o1.id]
            o1.symmetry = DifficultyController.get_symmetry_from_chances(Float4(0.7f, 1f, 0f, 0f), random())
            // The step range narrows toward zero from level 40.
            DifficultyController.set_orbit_min_step(o1, when (DifficultyController.curr_level < 40f) { true -> MinMax(0.3f, 0.5f) else -> MinMax(0f, 0.3f) }, random())
            o1.enemy_size.add(1)
            o1.rotation_speed = DifficultyController.rot_dir * DifficultyController.rot_speed_f

            o2.id = o1.id + 2
            o2.radius = Consts.ENEMY_ORBIT[o2.id]
            o2.symmetry = DifficultyController.get_symmetry_from_chances(Float4(0.7f, 1f, 0f, 1f), random())
            DifficultyController.set_orbit_min_step(o2, MinMax(0.3f, 0.8f), random())
            o2.enemy_size.add(1)
            // The reversal threshold is capped at 0.6: at level 80 it reaches 0.005 * 80 + 0.2 =
            // 0.6 and stays there for higher levels.
            o2.rotation_speed = DifficultyController.rot_dir * DifficultyController.rot_speed_f * when (random() > Math.min(0.6f, DifficultyController.curr_level * 0.005f + 0.2f)) { true -> 1 else -> -1 }

            DifficultyController.tile_orbits.add(o1)
            DifficultyController.tile_orbits.add(o2)
        }

        /**
         * Type 4 builds one orbit with four enemies of sizes 2, 2, 2 and 1, and alternates
         * direction with the tile number.
         */
        fun set_next_4() {

            DifficultyController.rot_dir = if (DifficultyController.curr_tile_n % 2f == 1f) 1f else -1f
            DifficultyController.tile_orbits_num = 1

            var orbits = mutableSetOf(1, 2, 3)
            if (DifficultyController.curr_level >= 20f) {
                orbits.add(4)
            }

            DifficultyController.set_min_max_orbit_id(orbits)

            var o_rnd_chances = mutableMapOf(
                    0 to Float4(0f, 0f, 0f, 0f),
                    1 to Float4(1f, 1f, 0f, 0f),
                    2 to Float4(1f, 1f, 0f, 0f),
                    3 to Float4(1f, 1f, 0f, 0f),
                    4 to Float4(1f, 1f, 0f, 0f))

            var o1 : DCTileOrbit = DCTileOrbit()
            o1.n = 1

            o1.id = DifficultyController.find_orbit(orbits, rnd = random())
            o1.radius = Consts.ENEMY_ORBIT[o1.id]
            o1.symmetry = DifficultyController.get_symmetry_from_chances(o_rnd_chances[o1.id]!!, random())
            DifficultyController.set_orbit_min_step(o1, MinMax(0.1f, 0.3f), DifficultyController.rand_in_range(1f / ((DifficultyController.curr_level+25) * 0.05f), max = 0.2f, rnd = random()))
            o1.enemy_size.add(2)
            o1.enemy_size.add(2)
            o1.enemy_size.add(2)
            o1.enemy_size.add(1)
            o1.rotation_speed = DifficultyController.rot_dir * DifficultyController.rot_speed_f

            DifficultyController.tile_orbits.add(o1)

            // This overwrites the start distance from setNext with twice the sum of the enemy
            // radius and the orbit radius.
            DifficultyController.tile_start_pos_dist = (Consts.ENEMY_R + o1.radius) * 2f
        }

        /**
         * Type 5, which type 11 also uses, builds two orbits on tiles that divide by 3 (3, 6, 9,
         * ...) and one orbit on the rest. The pool, the weights and the enemy sizes all depend on
         * that count.
         */
        fun set_next_5() {

            DifficultyController.tile_orbits_num = when (DifficultyController.curr_tile_n % 3f == 0f) { true -> 2 else -> 1 }

            var orbits = when (DifficultyController.tile_orbits_num == 2) {
                // With two orbits, the pool is {1, 3} below level 40 and {1, 2, 3, 4} from level
                // 40 on.
                true -> when (DifficultyController.curr_level >= 40f) { true -> mutableSetOf(1, 2, 3, 4) else -> mutableSetOf(1, 3) }
                else -> mutableSetOf(1, 2, 3)
            }

            var o_rnd_chances = when (DifficultyController.tile_orbits_num == 2) {
                true -> mutableMapOf(
                        0 to Float4(0f, 0f, 0f, 0f),
                        1 to Float4(1f, 1f, 0f, 0f),
                        2 to Float4(1f, 1f, 0f, 1f),
                        3 to Float4(1f, 1f, 0f, 1f),
                        4 to Float4(1f, 1f, 0f, 1f))
                else -> mutableMapOf(
                        0 to Float4(0f, 0f, 0f, 0f),
                        1 to Float4(1f, 1f, 0f, 0f),
                        2 to Float4(1f, 1f, 1f, 0f),
                        3 to Float4(1f, 1f, 1f, 0f),
                        4 to Float4(1f, 1f, 1f, 0f))
            }
            DifficultyController.set_min_max_orbit_id(orbits)

            var o1 : DCTileOrbit = DCTileOrbit()
            o1.n = 1

            o1.id = DifficultyController.find_orbit(orbits, intArrayOf(DifficultyController.max_orbit_id, DifficultyController.max_orbit_id-1), random())

            o1.radius = Consts.ENEMY_ORBIT[o1.id]
            o1.symmetry = DifficultyController.get_symmetry_from_chances(o_rnd_chances[o1.id]!!, random())
            DifficultyController.set_orbit_min_step(o1, MinMax(0f, 0.6f), random())
            o1.enemy_size.add(1)
            // A lone orbit carries three enemies, of sizes 1, 2 and 2.
            if (DifficultyController.tile_orbits_num == 1) {
                o1.enemy_size.add(2)
                o1.enemy_size.add(2)
            }
            o1.rotation_speed = DifficultyController.rot_dir * DifficultyController.rot_speed_f

            DifficultyController.tile_orbits.add(o1)

            if (DifficultyController.tile_orbits_num == 2) {
                var o2 : DCTileOrbit = DCTileOrbit()
                o2.n = 2

                o2.id = DifficultyController.find_orbit(orbits, intArrayOf(o1.id, o1.id - 1, o1.id + 1), random())
                o2.radius = Consts.ENEMY_ORBIT[o2.id]
                o2.symmetry = DifficultyController.get_symmetry_from_chances(o_rnd_chances[o2.id]!!, random())
                DifficultyController.set_orbit_min_step(o2, MinMax(0.4f, 1f), random())
                o2.enemy_size.add(1)
                o2.rotation_speed = DifficultyController.rot_dir * DifficultyController.rot_speed_f * when (random() > DifficultyController.curr_level * 0.005f + 0.1f) { true -> 1 else -> -1 }

                DifficultyController.tile_orbits.add(o2)
            }
        }

        /**
         * Type 6 builds an inner orbit with id 0 to 2 and an outer orbit two ids further out (2 to
         * 4) with symmetry 4, then sets the start distance from the outer orbit.
         */
        fun set_next_6() {

            DifficultyController.tile_orbits_num = 2
            DifficultyController.change_rot_speed_f(0.9f)

            // Called with no argument, unlike the other builders, and o1 is then picked from the
            // fixed ids 0, 1 and 2.
            DifficultyController.set_min_max_orbit_id()
            var o1 = DCTileOrbit()
            o1.n = 1
            var o2 = DCTileOrbit()
            o2.n = 2

            var o_rnd_chances = mutableMapOf(
                    0 to Float4(0.25f, 1f, 0f, 0f),
                    1 to Float4(0.00250f, 0f, 1f, 0f),
                    2 to Float4(0.25f, 1f, 1f, 1f),
                    3 to Float4(0f, 0f, 0f, 0f),
                    4 to Float4(0f, 0f, 0f, 0f))

            o1.id = DifficultyController.find_orbit(intArrayOf(0, 1, 2), random())
            o1.radius = Consts.ENEMY_ORBIT[o1.id]
            o1.symmetry = DifficultyController.get_symmetry_from_chances(o_rnd_chances[o1.id]!!, random())
            DifficultyController.set_orbit_min_step(o1, MinMax(0f, 0.33f), random())
            o1.enemy_size.add(1)
            o1.rotation_speed = DifficultyController.rot_dir * DifficultyController.rot_speed_f

            o2.id = o1.id + 2
            o2.radius = Consts.ENEMY_ORBIT[o2.id]
            o2.symmetry = 4f
            DifficultyController.set_orbit_min_step(o2, MinMax(0f, 1f), random())
            o2.enemy_size.add(1)
            o2.rotation_speed = DifficultyController.rot_dir * DifficultyController.rot_speed_f * when (random() > 0.5f) { true -> 1 else -> -1 }

            DifficultyController.tile_orbits.add(o1)
            DifficultyController.tile_orbits.add(o2)

            // The distance comes from o2, the outer orbit, so it is set after o2.radius is known.
            DifficultyController.tile_start_pos_dist = (Consts.ENEMY_R + o2.radius) * 2f
        }

        /**
         * Type 7 places orbits on fixed ids 0 and 2, and adds a third on id 4 above level 50. The
         * weights for id 4 are changed in place before o3 reads them.
         */
        fun set_next_7() {

            DifficultyController.tile_orbits_num = when (DifficultyController.curr_level > 50f) { true -> 3 else -> 2 }
            DifficultyController.set_min_max_orbit_id(intArrayOf(0, 4))

            var o_rnd_chances_center = mutableMapOf(
                    0 to Float4(1f, 1f, 0f, 0f),
                    2 to Float4(0f, 1f, 0f, 1f),
                    4 to Float4(0.5f, 0.5f, 0f, 1f))

            // Below level 200, slot 0 of id 4's weights is cleared, and below level 100 slot 1 is
            // cleared too.
            if (DifficultyController.curr_level < 200f) { o_rnd_chances_center[4]!!._0 = 0f }

            if (DifficultyController.curr_level < 100f) { o_rnd_chances_center[4]!!._1 = 0f }

            var o1 = DCTileOrbit()
            o1.n = 1
            var o2 = DCTileOrbit()
            o2.n = 2

            // The lower step bound drops with the level: 0.5 at level 0, 0.4 at level 100, and 0.3
            // from level 200 on.
            var max_left_right = Math.max(0.3f, 0.5f-DifficultyController.curr_level*0.001f)
            o1.id = 0
            o1.radius = Consts.ENEMY_ORBIT[o1.id]
            o1.symmetry = DifficultyController.get_symmetry_from_chances(o_rnd_chances_center[o1.id]!!, random())
            DifficultyController.set_orbit_min_step(o1, MinMax(max_left_right, 0.7f), DifficultyController.rand_in_range(1f / ((DifficultyController.curr_level+50f) * 0.05f), max = 0.6f, rnd = random()))
            o1.enemy_size.add(1)
            o1.rotation_speed = DifficultyController.rot_dir * DifficultyController.rot_speed_f

            // If o1 came out with symmetry 1, slot 0 of id 4's weights is cleared; this has to
            // happen before o3's draw below.
            if (o1.symmetry == 1f) {
                o_rnd_chances_center[4]!!._0 = 0f
            }

            DifficultyController.tile_orbits.add(o1)

            o2.id = 2
            o2.radius = Consts.ENEMY_ORBIT[o2.id]
            o2.symmetry = DifficultyController.get_symmetry_from_chances(o_rnd_chances_center[o2.id]!!, random())
            DifficultyController.set_orbit_min_step(o2, MinMax(max_left_right, 0.8f), DifficultyController.rand_in_range(1f / ((DifficultyController.curr_level+50f) * 0.05f), max = 0.6f, rnd = random()))
            o2.enemy_size.add(1)
            o2.rotation_speed = DifficultyController.rot_dir * DifficultyController.rot_speed_f * when (random() > 0.5f) { true -> 1 else -> -1 }

            DifficultyController.tile_orbits.add(o2)


            if (DifficultyController.tile_orbits_num == 3) {
                var o3 = DCTileOrbit()
                o3.n = 3

                o3.id = 4
                o3.radius = Consts.ENEMY_ORBIT[o3.id]
                o3.symmetry = DifficultyController.get_symmetry_from_chances(o_rnd_chances_center[o3.id]!!, random())

                DifficultyController.set_orbit_min_step(o3, MinMax(max_left_right+0.1f, 0.9f), DifficultyController.rand_in_range(1f / ((DifficultyController.curr_level+50f) * 0.05f), max = 0.6f, rnd = random()))
                o3.enemy_size.add(1)
                o3.rotation_speed = DifficultyController.rot_dir * DifficultyController.rot_speed_f * when (random() > 0.5f) { true -> 1 else -> -1 }

                DifficultyController.tile_orbits.add(o3)
            }
        }

        /**
         * Type 8 uses fixed ids 1 and 4, pairs their symmetries, and gives them opposite enemy
         * sizes through one is_cw flip.
         */
        fun set_next_8() {

            DifficultyController.tile_orbits_num = 2
            DifficultyController.set_min_max_orbit_id(intArrayOf(1, 4))

            // On level 9, tile 1 gets only one orbit.
            if (DifficultyController.curr_level == 9f && DifficultyController.curr_tile_n == 1f) {
                DifficultyController.tile_orbits_num = 1
            }

            var is_cw = random() > 0.5f

            var o1 = DCTileOrbit()
            o1.n = 1

            o1.id = 1
            o1.radius = Consts.ENEMY_ORBIT[o1.id]

            // Level 9 fixes the symmetry at 2; otherwise two flips pick 1, 2, 3 or 4, each about a
            // quarter of the time if the draws are uniform.
            if (DifficultyController.curr_level == 9f) {
                o1.symmetry = 2f

            } else if (random() > 0.5f) {
                o1.symmetry = if (random() > 0.5f) 1f else 2f
            } else {
                o1.symmetry = if (random() > 0.5f) 3f else 4f
            }
            DifficultyController.set_orbit_min_step(o1, MinMax(0.4f, 0.8f), DifficultyController.rand_in_range(1f / ((DifficultyController.curr_level+50f) * 0.05f), max = 0.6f, rnd = random()))
            o1.enemy_size.add(if (is_cw) 1 else 2)
            o1.rotation_speed = DifficultyController.rot_dir * DifficultyController.rot_speed_f

            DifficultyController.tile_orbits.add(o1)

            if (DifficultyController.tile_orbits_num > 1) {
                var o2 = DCTileOrbit()
                o2.n = 2

                o2.id = 4
                o2.radius = Consts.ENEMY_ORBIT[o2.id]
                // If o1's symmetry is 1 or 2, o2 gets the other of the pair (2 on level 9); if it
                // is 3 or 4, o2 gets 4.
                if (o1.symmetry <= 2f) {
                    if (DifficultyController.curr_level == 9f) {
                        o2.symmetry = 2f
                    } else {
                        o2.symmetry = when { o1.symmetry == 2f -> 1f else -> 2f }
                    }
                } else {
                    o2.symmetry = 4f
                }
                DifficultyController.set_orbit_min_step(o2, MinMax(0.4f, 0.8f), DifficultyController.rand_in_range(1f / ((DifficultyController.curr_level+50f) * 0.05f), max = 0.6f, rnd = random()))
                o2.enemy_size.add(if (is_cw) 2 else 1)
                o2.rotation_speed = DifficultyController.rot_dir * DifficultyController.rot_speed_f * when (random() > 0.5f) { true -> 1 else -> -1 }

                DifficultyController.tile_orbits.add(o2)
            }
        }

        /**
         * Type 9 builds one orbit with four enemies, alternates direction with the tile number,
         * and calls change_rot_speed_f with 1.5.
         */
        fun set_next_9() {

            DifficultyController.rot_dir = if (DifficultyController.curr_tile_n % 2f == 1f) 1f else -1f
            DifficultyController.change_rot_speed_f(1.5f)

            DifficultyController.tile_orbits_num = 1

            var orbits = mutableSetOf(1, 2, 3)
            if (DifficultyController.curr_level >= 40f) {
                orbits.add(4)
            }
            DifficultyController.set_min_max_orbit_id(orbits)

            var o_rnd_chances = mutableMapOf(
                    0 to Float4(0f, 0f, 0f, 0f),
                    1 to Float4(1f, 1f, 0f, 0f),
                    2 to Float4(1f, 1f, 0.6f, 0f),
                    3 to Float4(1f, 1f, 0.7f, 0f),
                    4 to Float4(1f, 1f, 0.8f, 0.4f))

            var o1 : DCTileOrbit = DCTileOrbit()
            o1.n = 1

            o1.id = DifficultyController.find_orbit(orbits, rnd = random())
            o1.radius = Consts.ENEMY_ORBIT[o1.id]
            o1.symmetry = DifficultyController.get_symmetry_from_chances(o_rnd_chances[o1.id]!!, random())
            DifficultyController.set_orbit_min_step(o1, MinMax(0.5f, 0.75f), DifficultyController.rand_in_range(1f / ((DifficultyController.curr_level+25) * 0.05f), max = 0.2f, rnd = random()))
            o1.enemy_size.add(2)
            o1.enemy_size.add(2)
            o1.enemy_size.add(2)
            o1.enemy_size.add(1)
            o1.rotation_speed = DifficultyController.rot_dir * DifficultyController.rot_speed_f

            DifficultyController.tile_orbits.add(o1)
        }

        /**
         * A fresh effect is made first, so even the early returns below leave a new object in
         * curr_level_tiles_orbit_effect.
         */
        fun set_orbit_effect(ignore: Boolean = false) {
            DifficultyController.curr_level_tiles_orbit_effect = DCTileOrbit_Effect()
            val level_type = get_level_type()

            // Levels below 30, type 3, and type 7 below level 70 return before any style is
            // applied.
            if (DifficultyController.curr_level < 30f) {
                return
            }
            if (level_type == 7f && DifficultyController.curr_level < 70) {
                return
            }
            if (level_type == 3f) {
                return
            }

            var ignore_s = false
            // Passed to setS; it grows with the level, for example 0.5 at level 100.
            val chance_ = DifficultyController.curr_level / 200
            var set_s = false

            // The default values, used for every level type except 7.
            var effect = floatArrayOf(1f, 1f, 1f, 0f)

            // Applies at most once, because set_s stops further calls; for style 7, unless ignore
            // is set, it zeroes slots 0, 2 and 3, which leaves all four slots at 0.
            fun tryStyleS (style_id: Float) {
                if (DifficultyController.curr_level < 13f) { return }
                if (ignore_s) { return }
                if (set_s) { return }

                if (!ignore && style_id.i == 7) {
                    effect[0] = 0f
                    effect[2] = 0f
                    effect[3] = 0f
                }

                set_s = true
            }

            if (!ignore_s) {
                // The chance rises with the level and is capped at 0.7: 0.3 at level 100, and 0.7
                // from level 300 on.
                val chance_s = Math.min(0.7f, DifficultyController.curr_level * 0.002f + 0.1f)
                if (PseudoRandom.floatRand < chance_s) {
                    tryStyleS(level_type)
                }
            }

            if (set_s) {
                // setS runs only when the roll above succeeded, and it gets the effect array as
                // tryStyleS left it.
                DifficultyController.curr_level_tiles_orbit_effect!!.setS(effect, chance_)
            }

            System.out.println("------------------")
        }

        /**
         * Rebuilds the level's path object on every call. Each call's third and fourth arguments
         * equal the next call's first and second, and the last call's equal the first call's, so
         * the four segments close a loop over the ±1 corners. compile runs only after all four
         * segments are added.
         */
        fun set_orbit_path (is_default: Boolean = false) {
            DifficultyController.curr_level_tiles_orbit_path = DCTileOrbit_Path()

            DifficultyController.curr_level_tiles_orbit_path?.add_segment(-1f, 1f, 1f, 1f, 1f)

            DifficultyController.curr_level_tiles_orbit_path?.add_segment(1f, 1f, 1f, -1f, 1f)

            DifficultyController.curr_level_tiles_orbit_path?.add_segment(1f, -1f, -1f, -1f, 1f)

            DifficultyController.curr_level_tiles_orbit_path?.add_segment(-1f, -1f, -1f, 1f, 1f)

            DifficultyController.curr_level_tiles_orbit_path?.compile()
        }

        /**
         * Call this after the tile's orbits have been added, since it only sets path_rotation on
         * orbits already in the list.
         */
        fun set_orbit_path_rotation(rr: Float, rnd1: Float, rnd2: Float) {
            // A random base angle replaces rr unless the stored roll is above rnd1
            var base = rr
            if (!(path_rotation_rnd1 > rnd1)) {
                base = 2 * (Float.pi * random())
            }
            // If the second stored roll is not above rnd2, each orbit is offset pi/4 from the
            // previous one; otherwise all orbits share the base angle. For example, with type 2
            // (rr = pi/4, rnd1 0.1, rnd2 0.5) and stored rolls 0.05 and 0.3, the base is a random
            // angle in [0, 2pi) if random() stays in [0,1), and the two orbits get base and base +
            // pi/4.
            var step = when { !(path_rotation_rnd2 > rnd2) -> Float.pi * 0.25f else -> 0f }

            var rotation = 0f
            for (o in DifficultyController.tile_orbits) {
                o.path_rotation = base + rotation

                rotation += step
            }
        }
    }
}
