/*
 * Drives DynamicSpeedController with onLevelNewReached(level, fails) followed by levelStart(level)
 * and reads m_levelSpeedF. M_w0_best_level_add carries world 0's slow-down from one call to the
 * next, so setUp zeroes it along with the constants.
 */
package Code

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

/** The adaptive speed of world 0, by plain calls, with the DYNAMIC_SPEED_* values the game ships. */
class DynamicSpeedControllerTest {

    @Before
    fun setUp() {
        Consts.DYNAMIC_SPEED_M_AVAILABLE = true
        Consts.DYNAMIC_SPEED_MAX_LEVEL = 50
        Consts.DYNAMIC_SPEED_M_DELTA_POWER = 1f
        Consts.DYNAMIC_SPEED_FACTOR_FAIL_MIN = 0.85f
        Consts.DYNAMIC_SPEED_FACTOR_FAIL_SHIFT = 0.01f
        Consts.DYNAMIC_SPEED_FACTOR_FAILS_IGNORE = 3f
        Vars.world = 0
        DynamicSpeedController.M_w0_best_level_add = 0f
    }

    @Test
    fun manyFailsSlowTheNextLevelsDownLessTowardTheLastSlowedLevel() {
        // Worked example: 13 - 3 ignored fails = 10, and 10 x 0.01 = 0.1 slow-down.
        DynamicSpeedController.onLevelNewReached(5, 13) // 10 fails over the 3 ignored
        DynamicSpeedController.levelStart(5)
        // At level 5 of 50, the slow-down is scaled by (50 - 5) / 50 = 0.9, which gives 0.91.
        assertEquals(1f - 0.1f * 45 / 50, DynamicSpeedController.m_levelSpeedF, 1e-5f)
        DynamicSpeedController.levelStart(50)
        // At DYNAMIC_SPEED_MAX_LEVEL the slow-down has faded to nothing.
        assertEquals(1f, DynamicSpeedController.m_levelSpeedF, 0f)
    }

    @Test
    fun theSlowDownStaysBetweenNoneAndTheFloor() {
        DynamicSpeedController.onLevelNewReached(1, 2) // few fails: nothing to give back yet
        assertEquals(0f, DynamicSpeedController.M_w0_best_level_add, 0f)
        DynamicSpeedController.onLevelNewReached(2, 1000)
        DynamicSpeedController.levelStart(0)
        // 1000 fails would slow the game far more, but the speed stops at the 0.85 floor.
        assertEquals(0.85f, DynamicSpeedController.m_levelSpeedF, 1e-5f)
        DynamicSpeedController.onLevelNewReached(3, 0) // a level passed easily gives a step back
        DynamicSpeedController.levelStart(0)
        // A level passed with 0 fails gives back one 0.01 step.
        assertEquals(0.86f, DynamicSpeedController.m_levelSpeedF, 1e-5f)
    }

    @Test
    fun otherWorldsKeepTheirSpeed() {
        DynamicSpeedController.M_w0_best_level_add = 0.1f
        Vars.world = 1
        DynamicSpeedController.onLevelNewReached(5, 100)
        DynamicSpeedController.levelStart(5)
        // World 1 is neither slowed down nor does it change world 0's stored value.
        assertEquals(1f, DynamicSpeedController.m_levelSpeedF, 0f)
        assertEquals(0.1f, DynamicSpeedController.M_w0_best_level_add, 0f)
    }
}
