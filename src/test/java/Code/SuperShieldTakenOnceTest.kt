package Code

import host.GameHost
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.math.abs

/** The super shield taken on the fail screen's Shield tab cannot be taken again while it runs. */
@RunWith(RobolectricTestRunner::class)
class SuperShieldTakenOnceTest {
    @Test
    fun runningSuperShieldIsNotTakenAgain() {
        SavedData.seed {
            Saves.setObject(mutableMapOf(0 to 4), "Vars.level")
            Saves.setObject(mutableMapOf(0 to 3), "Vars.levelTile")
            Saves.setObject(mutableSetOf("coins", "shield"), "BonusesController.unlocked")
            Saves.setObject(true, "BoostersController.unlocked_supershield")
        }
        val h = GameHost()
        h.frames(60)
        repeat(3) { if (Index.gui.popup != null) { h.back(); h.frames(30) } }
        h.tapButton("map_play")
        h.frames(60)
        h.crash()
        // the side arrows bring the Shield tab to the middle of the screen
        repeat(8) {
            val (x, y) = h.at(h.find("booster_supershield")!!).split(" ").map { it.toFloat() }
            if (abs(x - 360f) > 20f) { h.tap(if (x > 360f) 710f else 10f, y); h.frames(60) }
        }
        h.tapButton("booster_supershield")
        val full = BoostersController.supershield_counter
        assertTrue(full > 0f)
        h.frames(30)
        h.tapButton("booster_supershield")
        assertTrue(BoostersController.supershield_counter < full)
    }
}
