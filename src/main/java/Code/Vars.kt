/*
 * Holds the game's global mutable state in a companion object: best progress per world in two maps
 * keyed by world number, the level and tile the player stands on, game-loop flags and tutorial
 * counters. setProgress only moves the stored best level and tile forward, yet always overwrites
 * standLevel and standTile, and getProgress reads the best back into a LevelTile. The other
 * helpers compare these values with Consts tables, Stats and CoinsController. A world counts as
 * opened once it has an entry in level, and level and levelTile must hold entries for the same
 * worlds.
 */
package Code

import RenneNor.SKColor
import RenneNor.SKScene

import com.badlogic.gdx.graphics.Color

abstract class Vars {
    companion object {
        var appFrame = 0
        var appOpenedTimes = 0
        var appVersion = ""
        var appVersionChecked = false
        var world = 0
        /**
         * Both maps start with world 0 at level 0 and tile 0, and later code reads level[0] with
         * !!, so this entry has to stay.
         */
        var level = mutableMapOf(0 to 0)
        var levelTile = mutableMapOf(0 to 0)
        var standLevel = 0
        @JvmField
        var standTile = 0
        var inGame = false
        var gamePetTrailColor: Color = SKColor.regColor(color_rgb = 0xFFFFFF)
        @JvmField
        var gamePaused = false
        @JvmField
        var gameZRotation = 0f
        var gameSpeedX = 0f
        var gameSpeedY = 0f
        var gameScale = 1f
        var gameScene : SKScene? = null
        var index: Index? = null
        var map_seen_worlds = mutableSetOf<Int>()
        @JvmField
        var nativeTextureLoaded = false
        var tutor_watched_upgrade_counter = 0
        var tutor_watched_bonus_counter = 0
        var premiumMembership = false
        var playPassMode = false
        val anySubscriptionOn : Boolean
            get() = playPassMode || premiumMembership
        // Minimal stand level for the in-game boosters, looked up with the progress map; none is set
        val levelStandLimit = HashMap<Map<Int, Int>, Int>()

        fun setGamePaused(paused: Boolean) { gamePaused = paused }
        fun setStandTile(tile: Int) { standTile = tile }
        fun getGameZRotation(): Float = gameZRotation

        /**
         * Fills the LevelTile it is given and returns it; the default argument is a fresh
         * LevelTile(0, 0) on each call, returned unchanged when the world has no levels or no
         * entry.
         */
        fun getProgress(_world: Int = -1, levelTile: LevelTile = LevelTile(0, 0)) : LevelTile {
            val _wld = if (_world == -1) world else _world
            if (Consts.TOTAL_LEVELS[_wld] == 0) return levelTile
            if (this.level[_wld] == null) return levelTile
            // An entry in level implies one in levelTile, otherwise the !! below throws.
            levelTile.level = this.level[_wld]!!
            levelTile.tile = this.levelTile[_wld]!!
            return levelTile
        }

        fun setProgress(_world: Int? = null, level: Int, tile: Int) : Boolean {
            val _wld = _world ?: world
            var new_progress_added = false
            if (this.level[_wld] == null) {
                this.level[_wld] = 0
                this.levelTile[_wld] = 0
            }
            // With a stored best of (3, 5), a call with (3, 7) raises the tile and returns true,
            // while (2, 9) changes nothing and returns false, though it still sets the stand
            // position to (2, 9).
            if (this.level[_wld]!! < level) {
                this.level[_wld] = level
                this.levelTile[_wld] = tile
                new_progress_added = true
            }else if (this.level[_wld]!! == level && this.levelTile[_wld]!! < tile) {
                this.levelTile[_wld] = tile
                new_progress_added = true
            }
            standLevel = level
            standTile = tile
            if (logginLevel >= 2) println("NEW standLevel = ${standLevel}")
            return new_progress_added
        }

        fun levelIsLast(world_val: Int? = null, level: Int) : Boolean {
            val current_world = world_val ?: world
            // Levels count from 0, so with 30 total levels, level 29 is the last one.
            return ((level + 1) >= (Consts.TOTAL_LEVELS[current_world]))
        }

        fun gameStart(g: Game) {
            standTile = 0
        }

        fun standingInProgress(pWorld: Boolean = false) : Boolean {
            val prog = getProgress()
            if (standLevel < prog.level) return false
            // With a best of (4, 6), standing on (4, 3) gives false and standing on (4, 6) gives
            // true; standing below level 4 is always false.
            if (pWorld || standLevel != prog.level || standTile >= prog.tile) return true
            return false
        }

        fun getBoosterContinueTile(_world: Int? = null): Int {
            val lt = getProgress(_world?:world)
            var current_tile = lt.tile
            // Each tile from 1 to the best tile that holds an upgrade lowers the result by one.
            // Tile 5 with upgrades on tiles 2 and 4 gives 3, and tile 0 leaves the range empty.
            for (tile in 1..lt.tile) {
                if (BonusesController.getUpgradeWLT(_world?:world, lt.level, tile) != null) current_tile -= 1
            }
            return current_tile
        }

        // Returns the world worth pointing the player at, or -1 when none is
        fun aimAtWorldWithAttention() : Int {
            val uni_world_ready = map_seen_worlds.contains(1)
            if (!uni_world_ready) {
                val level0 = Vars.level[0]!!
                val fails = Stats.getValue(0, "fails")
                val bestLevelFails = Stats.getValue(0, "best_level_fails")
                val current_coins = CoinsController.coins
                val unlock_price_uni = Consts.WORLDS_UNLOCK_COSTS[1]!!
                // World 1 is withheld only while coins stay below its price plus 800 and all three
                // play counters stay under their limits. Reaching any one limit points at world 1.
                if (current_coins < (unlock_price_uni + 800)
                    && (level0 < 22)
                    && (fails < 20)
                    && (bestLevelFails < 7))
                        return -1
                return 1
            }
            if (!map_seen_worlds.contains(1000)) {
                val level0 = level[0]!!
                val fails = Stats.getValue(0, "fails")
                val bestLevelFails = Stats.getValue(0, "best_level_fails")
                val current_coins = CoinsController.coins
                val unlock_price_fb = Consts.WORLDS_UNLOCK_COSTS[1000]!!
                // Same test for world 1000, with its own limits and no coin margin.
                if (current_coins < unlock_price_fb
                    && (level0 < 49)
                    && (fails < 50)
                    && (bestLevelFails < 18))
                    return -1
                return 1000
            }
            return -1
        }
        fun unlockFacebookWorld() {
            // Entries are added only when absent, so progress that already exists is kept.
            if (level[1000] == null) {
                level[1000] = 0
                levelTile[1000] = 0
            }
        }
        fun facebookWorldIsUnlocked() : Boolean {
            return level[1000] != null && levelTile[1000] != null && level[1000]!! >= 0 && levelTile[1000]!! >= 0
        }
        fun withPopupBonus() : Boolean {
            if (tutor_watched_bonus_counter == 0) return true
            if (tutor_watched_bonus_counter < Consts.TUTOR_POPUP_BONUS_TIME) return false
            return true
        }
        fun withPopupUpgrade() : Boolean {
            // The upgrade popup is never offered in world 0 before stand level 2, whatever the
            // counter says.
            if (Vars.world == 0 && standLevel < 2) return false
            if (tutor_watched_upgrade_counter == 0) return true
            if (tutor_watched_upgrade_counter < Consts.TUTOR_POPUP_UPGRADE_TIME) return false
            return true
        }
        fun totalLevelsComplete() : Int {
            var i = 0
            // Sums the best level of each world and ignores tiles.
            level.forEach { (_, u) -> i += u }
            return i
        }
        val couldActivatePremiumSubscription : Boolean
            get() {
                return !premiumMembership && !adsController.disabled
            }

        fun allWorldsWasSeen() : Boolean {
            for ((pWld, totalLevels) in Consts.TOTAL_LEVELS.input) {
                // The else pairs with the inner if. An unseen world that has levels and a progress
                // entry gets marked as seen, but an unseen world without an entry returns false at
                // once, so worlds after it stay unmarked.
                if (totalLevels > 0 && !map_seen_worlds.contains(pWld)) if (level[pWld]==null) return false
                else map_seen_worlds.add(pWld)
            }
            return true
        }

        fun checkAppVersion() {
            // Runs once per process. A changed version string is stored and clears both
            // RateController flags.
            if (appVersionChecked) return
            val gameAppVersionString = Consts.GAME_VERSION()
            if (Vars.appVersion != gameAppVersionString) {
                println("!!! APP VERSION CHANGED AT: " + gameAppVersionString + "!!!")
                Vars.appVersion = gameAppVersionString
                RateController.rated = false
                RateController.waiting = false
            }
            appVersionChecked = true
        }

    }
}
