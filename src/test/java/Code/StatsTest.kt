/*
 * Checks Stats' per-world counters through plain calls, and the text of its info node, which needs
 * a running game. @Before resets Stats.dict and the progress in Vars, so each test starts with no
 * fails and no time. Only the info node test launches GameHost. It is stored in the companion so
 * any later test in the same process reuses it.
 */
package Code

import RenneNor.SKLabelNode
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StatsTest {

    companion object {
        // The game starts once a process (its sound thread cannot start twice).
        private var host: GameHost? = null
    }

    /**
     * Collects the trimmed text of every SKLabelNode in the tree, depth first, with a parent's
     * text before its children's.
     */
    private fun texts(actor: Actor): List<String> =
        (if (actor is SKLabelNode) listOf(actor.text.trim()) else emptyList()) +
            (if (actor is Group) actor.children.flatMap { texts(it) } else emptyList())

    @Before
    fun fresh() {
        Stats.dict = mutableMapOf()
        Vars.world = 0
        Vars.level = mutableMapOf(0 to 0)
        Vars.levelTile = mutableMapOf(0 to 0)
        Game.on_manal_exit = false
    }

    /**
     * Starts a level, sets Stats.time to seconds * 60 and counts jumps dashes, as if one attempt
     * of that length had just run. Time is kept in sixtieths of a second, so 10 s is stored as
     * 600.
     */
    private fun attempt(seconds: Int, jumps: Int) {
        Stats.levelStarted()
        Stats.time = seconds * 60f
        repeat(jumps) { Stats.jumpDone() }
    }

    @Test
    fun failsAtTheBestPlaceCountForTheLevelAndTheTileAndTimeAddsUp() {
        Vars.setProgress(0, 3, 2)
        attempt(10, 4)
        Stats.levelFailed(3, 2)
        attempt(5, 2)
        Stats.levelFailed(3, 1)

        // Both fails are at the best level 3, but only the first is at the best tile 2. Time adds
        // up: 10 + 5 = 15 s. jumps_long keeps the longer run, 4, while jumps_total sums both runs
        // to 6.
        assertEquals(2, Stats.getFailsInWorld(0))
        assertEquals(2, Stats.getBestLevelFails(0))
        assertEquals(1, Stats.getValue(0, "best_tile_fails"))
        assertEquals(15 * 60, Stats.getValue(0, "time"))
        assertEquals(4, Stats.getValue(0, "jumps_long"))
        assertEquals(6, Stats.getValue(0, "jumps_total"))
    }

    @Test
    fun aReplayedLevelOrAManualExitDoesNotCountTowardsTheBestPlace() {
        Vars.setProgress(0, 3, 2)
        attempt(1, 1)
        // Level 1 is behind the best level 3, so the fail counts for the world but not for the
        // best level.
        Stats.levelFailed(1, 2)
        assertEquals(1, Stats.getFailsInWorld(0))
        assertEquals(0, Stats.getBestLevelFails(0))

        // With on_manal_exit set, a fail at the best place counts nowhere, yet its minute still
        // adds to the time: two attempts give 2 * 60.
        Game.on_manal_exit = true
        attempt(1, 1)
        Stats.levelFailed(3, 2)
        assertEquals(1, Stats.getFailsInWorld(0))
        assertEquals(0, Stats.getBestLevelFails(0))
        assertEquals(2 * 60, Stats.getValue(0, "time"))
    }

    @Test
    fun reachingANewLevelHandsItsFailsToTheSpeedControlThenClearsThem() {
        DynamicSpeedController.M_w0_best_level_add = 0f
        Stats.setValue(0, "best_level_fails", 8)
        Stats.levelNewReached(4)
        assertEquals(0, Stats.getBestLevelFails(0))
        // 8 best-level fails add 0.05 to M_w0_best_level_add, and the count is then cleared.
        assertEquals(0.05f, DynamicSpeedController.M_w0_best_level_add, 1e-5f)

        Stats.setValue(0, "best_tile_fails", 3)
        Stats.tileNewReached()
        assertEquals(0, Stats.getValue(0, "best_tile_fails"))
    }

    @Test
    fun theWorldStatsShowProgressFailsPlayTimeAndTheLongestRun() {
        if (host == null) host = GameHost()
        // Runs the reset again after the launch so the values below start from a known state.
        fresh()
        Vars.level[0] = 5
        Stats.setValue(0, "fails", 3)
        // 3725 s is 1 h 2 min 5 s, which the node shows as hours and minutes only.
        Stats.setValue(0, "time", 3725 * 60)
        Stats.setValue(0, "jumps_long", 12)
        assertEquals(listOf("World progress:", "5.0%", "Fails:", "3", "Play time:", "1h 2m", "Dashes in a row:", "12"),
            texts(Stats.getInfoNode(0)))

        // The last level of world 0 shows as 100%, and a time under a minute is shown in seconds.
        Vars.level[0] = Consts.TOTAL_LEVELS[0] - 1
        Stats.setValue(0, "time", 45 * 60)
        assertEquals(listOf("100%", "45s"), texts(Stats.getInfoNode(0)).let { listOf(it[1], it[5]) })
    }

    @Test
    fun statsAreKeptPerWorldAndTheTotalTimeSumsThem() {
        Stats.setValue(0, "time", 100)
        Stats.setValue(2, "time", 40)
        Stats.setValue(1, "fails", 3)
        assertEquals(0, Stats.getFailsInWorld(0))
        assertEquals(3, Stats.getFailsInWorld(1))
        // Total time is the sum over all worlds: 100 + 40 = 140.
        assertEquals(140, Stats.getTotalTimeInGame())
    }
}
