package Code

import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

/**
 * Adaptive speed for world 0: every new level reached after many fails slows the game a little
 * (M_w0_best_level_add), a level passed with few fails gives some speed back. The slow-down
 * fades out toward DYNAMIC_SPEED_MAX_LEVEL and never goes below DYNAMIC_SPEED_FACTOR_FAIL_MIN.
 */
abstract class DynamicSpeedController {
    companion object {
        /** Speed factor of the current level, for the pet and the enemies */
        var m_levelSpeedF = 1f
        /** The slow-down earned so far in world 0 (0 = none) */
        var M_w0_best_level_add = 0f

        fun levelStart(level: Int) {
            m_levelSpeedF = 1f
            if (!applies() || level >= Consts.DYNAMIC_SPEED_MAX_LEVEL) return
            val fade = (Consts.DYNAMIC_SPEED_MAX_LEVEL - level).toFloat() / Consts.DYNAMIC_SPEED_MAX_LEVEL
            m_levelSpeedF = max(Consts.DYNAMIC_SPEED_FACTOR_FAIL_MIN, 1f - M_w0_best_level_add * fade.pow(Consts.DYNAMIC_SPEED_M_DELTA_POWER))
        }

        /**
         * bestLevelFails: the fails on the level just completed, at the player's best progress.
         */
        fun onLevelNewReached(level: Int, bestLevelFails: Int) {
            if (!applies() || level >= Consts.DYNAMIC_SPEED_MAX_LEVEL) return
            val over = bestLevelFails - Consts.DYNAMIC_SPEED_FACTOR_FAILS_IGNORE
            val add = if (over > 0f) over * Consts.DYNAMIC_SPEED_FACTOR_FAIL_SHIFT else -Consts.DYNAMIC_SPEED_FACTOR_FAIL_SHIFT
            M_w0_best_level_add = min(1f - Consts.DYNAMIC_SPEED_FACTOR_FAIL_MIN, max(0f, M_w0_best_level_add + add))
        }

        private fun applies(): Boolean = Consts.DYNAMIC_SPEED_M_AVAILABLE && Vars.world == 0
    }
}
