package Code

import com.badlogic.gdx.Gdx

/**
 * The game's side of achievements, leaderboards and events: counts what the game reports in
 * ach_data (saved by Saves) and hands unlocks, scores and event counts to gameCenter under the
 * keys the platform maps to its ids.
 */
class GameCenterController {
    companion object {
        /**
         * Counters by name, plus every achievement key already unlocked (value 1).
         */
        var ach_data = hashMapOf<String, Int>()

        private val LEVELS_TOTAL = intArrayOf(3, 10, 50, 100, 200, 300, 500, 1000)
        private val LEVELS_INAROW = intArrayOf(10, 20, 50, 100)
        private val DASH_INAROW = intArrayOf(5, 15, 25, 50, 100, 200, 500)
        private val FAIL_TIMES = intArrayOf(20, 50, 100, 250, 500, 1000, 10000)
        private val COMBO_DASH_FAST = intArrayOf(2, 5, 10, 15)
        private val TIME_PLAYED_MIN = intArrayOf(5, 20, 60, 180, 720, 1440)
        private val TIMES_10 = intArrayOf(10)
        // The bonuses the ids call bonus 1, 2 and 3, in the order the game unlocks them
        private val BONUSES = listOf("shield", "slow-mo", "speed")
        private val WORLDS = intArrayOf(0, 1, 2, 1000)

        private const val FAILS = "fails"
        private const val SKINS_FOUND = "pet_skins_found"
        private const val BONUS_FOUND = "bonus_found_"

        // Unlocks sent and not yet answered
        private val requested = HashSet<String>()
        private var levels_inarow = 0
        private var dashes_unsent = 0
        private var fast_combo_dashes_unsent = 0

        fun prepare() {
            gameCenter.prepare()
        }

        /**
         * Re-checks everything the saved data already earns, so unlocks that could not be sent
         * (not signed in) are sent later.
         */
        fun rareCheck() {
            checkProgress()
            for (i in BONUSES.indices) {
                if (BonusesController.unlockedContains(BONUSES[i])) unlock("ach_unlock_bonus_${i + 1}")
                unlockAtCounts("ach_find_bonus_${i + 1}_times_", TIMES_10, count(BONUS_FOUND + BONUSES[i]))
            }
            unlockAtCounts("ach_fail_times_", FAIL_TIMES, count(FAILS))
            unlockAtCounts("ach_find_pattern_", TIMES_10, count(SKINS_FOUND))
            checkTimePlayed()
        }

        /**
         * Cloud progress was loaded: what it brings may earn achievements.
         */
        fun onAchsSynced() {
            rareCheck()
        }

        fun levelStarted() {
            levels_inarow = 0
        }

        fun levelNewReached() {
            levels_inarow++
            unlockAtCounts("ach_complete_levels_inarow_", LEVELS_INAROW, levels_inarow)
            checkProgress()
        }

        fun levelFailed() {
            // A manual exit is no fail, as in Stats
            if (!Game.on_manal_exit) {
                unlockAtCounts("ach_fail_times_", FAIL_TIMES, add(FAILS, 1))
            }
            gameCenter.submitScore("lb_dashes_inarow", Stats.jumps_long)
            checkTimePlayed()

            if (dashes_unsent > 0) gameCenter.incrementEvent("dashes", dashes_unsent)
            if (fast_combo_dashes_unsent > 0) gameCenter.incrementEvent("fast_combo_dashes", fast_combo_dashes_unsent)
            dashes_unsent = 0
            fast_combo_dashes_unsent = 0
        }

        /**
         * Stats has counted the dash already, so jumps_long is the run so far.
         */
        fun onDash() {
            dashes_unsent++
            unlockAtCounts("ach_dash_inarow_", DASH_INAROW, Stats.jumps_long)
        }

        fun onEnemyBouncedOut(n: Int) {
            if (n > 0) gameCenter.incrementEvent("bounced_out", n)
        }

        fun combo_dash_fast(n: Int) {
            fast_combo_dashes_unsent++
            unlockAtCounts("ach_combo_dash_fast_", COMBO_DASH_FAST, n)
        }

        fun bonus_found(type: String) {
            val i = BONUSES.indexOf(type)
            if (i < 0) return
            unlock("ach_unlock_bonus_${i + 1}")
            unlockAtCounts("ach_find_bonus_${i + 1}_times_", TIMES_10, add(BONUS_FOUND + type, 1))
        }

        fun pet_skin_found() {
            unlockAtCounts("ach_find_pattern_", TIMES_10, add(SKINS_FOUND, 1))
        }

        private fun checkProgress() {
            val total = Vars.totalLevelsComplete()
            unlockAtCounts("ach_complete_levels_total_", LEVELS_TOTAL, total)
            if (Vars.level[1] != null) unlock("ach_unlock_world_1")
            if (Vars.facebookWorldIsUnlocked()) unlock("ach_unlock_world_1000")
            for (w in WORLDS) {
                Vars.level[w]?.let { gameCenter.submitScore("lb_level_progress_world_$w", it) }
            }
            gameCenter.submitScore("lb_level_progress_world_all", total)
        }

        /**
         * Stats counts play time in 60 fps frames.
         */
        private fun checkTimePlayed() {
            val seconds = Stats.getTotalTimeInGame() / 60
            unlockAtCounts("ach_total_time_played_min_", TIME_PLAYED_MIN, seconds / 60)
            gameCenter.submitScore("lb_total_time_played", seconds)
        }

        private fun count(name: String): Int = ach_data[name] ?: 0

        private fun add(name: String, n: Int): Int {
            val value = count(name) + n
            ach_data[name] = value
            return value
        }

        private fun unlockAtCounts(prefix: String, counts: IntArray, value: Int) {
            for (c in counts) if (value >= c) unlock(prefix + c)
        }

        /**
         * Sent only while signed in; remembered as unlocked once the platform confirms it.
         */
        private fun unlock(key: String) {
            if (ach_data[key] == 1 || requested.contains(key) || !gameCenter.ready) return
            requested.add(key)
            gameCenter.unlockAchievementAsync(key, {
                Gdx.app.postRunnable {
                    ach_data[key] = 1
                    requested.remove(key)
                }
            }, {
                Gdx.app.postRunnable { requested.remove(key) }
            })
        }
    }
}
