/*
 * Checks how Vars keeps progress, using plain JUnit with no game running. Each test first resets
 * the statics so that only world 0 exists, at level 0 and tile 0. It then drives setProgress,
 * getProgress, standingInProgress, levelIsLast and the Facebook-world unlock, and reads the
 * results back.
 */
package Code

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class VarsTest {

    @Before
    fun freshProgress() {
        Vars.world = 0
        // New maps replace the static ones, so a test never sees progress left behind by another
        // test.
        Vars.level = mutableMapOf(0 to 0)
        Vars.levelTile = mutableMapOf(0 to 0)
    }

    private fun progress(world: Int = 0): Pair<Int, Int> = Vars.getProgress(world).let { it.level to it.tile }

    @Test
    fun savedProgressOnlyMovesForwardWhileTheStandPositionFollowsEveryCall() {
        assertTrue(Vars.setProgress(0, 3, 5))
        // A lower tile on the same level is refused and the best progress stays at 3/5, yet
        // standTile still becomes 2, as the next asserts show.
        assertFalse(Vars.setProgress(0, 3, 2))
        assertEquals(3 to 5, progress())
        assertEquals(3, Vars.standLevel)
        assertEquals(2, Vars.standTile)

        // A lower level is refused even when its tile is higher; progress is compared by level
        // first.
        assertFalse(Vars.setProgress(0, 2, 9))
        assertEquals(3 to 5, progress())
        assertTrue(Vars.setProgress(0, 3, 6))
        assertEquals(3 to 6, progress())
        // Tile 0 of the next level counts as forward, so the tile is read only within a level.
        assertTrue(Vars.setProgress(0, 4, 0))
        assertEquals(4 to 0, progress())
    }

    @Test
    fun aWorldWithoutProgressStartsItOnTheFirstStepAndLeavesOtherWorldsAlone() {
        // A world with no entry reads as 0/0, and writing to it leaves world 0 untouched.
        assertEquals(0 to 0, progress(2))
        assertTrue(Vars.setProgress(2, 1, 3))
        assertEquals(1 to 3, progress(2))
        assertEquals(0 to 0, progress(0))
    }

    @Test
    fun standingInProgressOnlyAtOrBeyondTheBestTile() {
        Vars.setProgress(0, 5, 4)
        assertTrue(Vars.standingInProgress())
        Vars.standTile = 3
        assertFalse(Vars.standingInProgress())
        // With standLevel 5 and standTile 3, the answer is true only when pWorld is true, and it
        // turns false at level 4 even on tile 9.
        assertTrue(Vars.standingInProgress(pWorld = true))
        Vars.standLevel = 4
        Vars.standTile = 9
        assertFalse(Vars.standingInProgress(pWorld = true))
        Vars.standLevel = 6
        Vars.standTile = 0
        assertTrue(Vars.standingInProgress())
    }

    @Test
    fun onlyTheLastLevelOfAWorldIsLast() {
        assertFalse(Vars.levelIsLast(0, Consts.TOTAL_LEVELS[0] - 2))
        // Levels are counted from 0, so the last one is TOTAL_LEVELS − 1.
        assertTrue(Vars.levelIsLast(0, Consts.TOTAL_LEVELS[0] - 1))
    }

    @Test
    fun unlockingTheFacebookWorldKeepsItsProgress() {
        assertFalse(Vars.facebookWorldIsUnlocked())
        Vars.unlockFacebookWorld()
        assertTrue(Vars.facebookWorldIsUnlocked())
        Vars.setProgress(1000, 7, 2)
        // A second unlock leaves world 1000's progress of 7/2 as it is.
        Vars.unlockFacebookWorld()
        assertEquals(7 to 2, progress(1000))
    }
}
