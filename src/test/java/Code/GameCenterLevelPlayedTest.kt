/*
 * Plays a real run from a signed-in title and checks what reaches the Play Games side: an
 * achievement after five dashes in a row, the dash count as a best score and the run's tile in the
 * cloud save. safeToDash predicts each orbiting enemy's angle from how far it turned since the
 * previous call, kept in lastAngle, and tests the pet's straight path against it. play taps only
 * when that check holds; after five dashes the test taps without looking until the run ends.
 */
package Code

import com.google.android.gms.games.LocalPlayGames
import com.jalrerex.orbia.GameCenterAndroid
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class GameCenterLevelPlayedTest {
    /**
     * E_ORBIT is read by reflection and its elements filtered to TileOrbitEnemy.
     */
    private val orbitField = Tile::class.java.getDeclaredField("E_ORBIT").apply { isAccessible = true }
    /**
     * Per enemy, the angle seen at the previous safeToDash call; on the first call the turn w
     * comes out 0.
     */
    private val lastAngle = HashMap<TileOrbitEnemy, Float>()

    /** The player's eye: true when a dash started now passes the orbiting enemies of both tiles, their turning carried on. */
    private fun safeToDash(): Boolean {
        val g = Index.game ?: return false
        val from = g.pet.myTile
        val to = from.nextTile ?: return false
        val p = g.pet.getGlobalPos(true)
        val dx = to.position.x - from.position.x
        val dy = to.position.y - from.position.y
        val len = hypot(dx, dy)
        // Steps the dash takes over the tile's path at runSpeed per step, plus three spare.
        val steps = (from.pathLength / Pet.runSpeed).toInt() + 3
        var ok = true
        for (t in listOf(from, to)) for (e in (orbitField.get(t) as List<*>).filterIsInstance<TileOrbitEnemy>().filter { !it.closed }) {
            val a = atan2(e.position.y, e.position.x)
            // w is the turn since the last call, wrapped into -PI..PI so crossing the seam at ±PI
            // counts as a small turn.
            var w = a - (lastAngle[e] ?: a)
            if (w > Math.PI) w -= 2 * Math.PI.toFloat()
            if (w < -Math.PI) w += 2 * Math.PI.toFloat()
            lastAngle[e] = a
            val r = hypot(e.position.x, e.position.y)
            for (k in 0..steps) {
                // Steps 0 and 1 both place the pet at its start, then it moves runSpeed per step,
                // capped at pathLength.
                val s = minOf((k - 1).coerceAtLeast(0) * Pet.runSpeed, from.pathLength)
                val px = p.x + dx / len * s - t.position.x
                val py = p.y + dy / len * s - t.position.y
                // Unsafe when the pet comes within 2.5 enemy radii plus 8 of the enemy's spot,
                // turned by w per step.
                if (hypot(px - r * cos(a + w * k), py - r * sin(a + w * k)) < e.radius * 2.5f + 8f) ok = false
            }
        }
        return ok
    }

    /** Dashes whenever safe while the condition holds and the level goes on. */
    private fun GameHost.play(condition: () -> Boolean) {
        var frame = 0
        // 3000 frames caps the loop if the condition never turns false.
        while (condition() && Vars.inGame && frame < 3000) {
            // A tap is counted as 4 frames toward that cap.
            if (Pet.onIdle && safeToDash()) { tap(360f, 1150f); frame += 4 } else { frames(1); frame++ }
        }
    }

    @Test
    fun levelPlayedUnlocksItsAchievementAndSubmitsItsScore() {
        val h = GameHost()
        h.signInFromTitle()
        h.tapButton("title_play")
        h.frames(360)
        h.play { Stats.jumps_long < 5 }
        assertEquals(5, Stats.jumps_long)
        // ach_dash_inarow_5 as GameCenterAndroid maps it, unlocked by the fifth dash in a row
        assertTrue(LocalPlayGames.unlockedAchievements.toString(), LocalPlayGames.unlockedAchievements.contains("CgkI4NrtpfYLEAIQEA"))
        while (Vars.inGame && Stats.jumps_long < 200) h.tap(360f, 1150f) // dashes blindly until the pet crashes
        h.frames(180)
        val dashes = Stats.jumps_long
        // lb_dashes_inarow
        assertEquals(dashes.toLong(), LocalPlayGames.bestScores["CgkI4NrtpfYLEAIQNQ"])
        // the run's progress went to the cloud save
        val cloud = (gameCenter as GameCenterAndroid).parseSaveData(LocalPlayGames.snapshots["orbia_main"]!!) as CookieSaveDataVersion100
        assertEquals(dashes, cloud.levelTile[0])
    }
}
