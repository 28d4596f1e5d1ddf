package Code

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** When the rate request is armed, by plain calls at a rate level (10, as the game ships it). */
class RateControllerRulesTest {

    @Before
    fun setUp() {
        Consts.RATE_LEVELS = setOf(10, 25, 50)
        Vars.world = 0
        Vars.level = mutableMapOf(0 to 10)
        Vars.levelTile = mutableMapOf(0 to 0)
        Vars.appVersion = Consts.GAME_VERSION()
        Vars.appVersionChecked = false
        RateController.rated = true
        RateController.waiting = false
    }

    @Test
    fun aPlayerWhoRatedThisVersionIsNotAskedAgain() {
        RateController.checkWait()
        assertFalse(RateController.waiting)
    }

    @Test
    fun aPlayerWhoRatedAnOlderVersionIsAskedAgain() {
        Vars.appVersion = "0.9"
        RateController.checkWait()
        assertFalse(RateController.rated)
        assertTrue(RateController.waiting)
    }
}
