package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The map selects the world of the page that a swipe settles on. */
@RunWith(RobolectricTestRunner::class)
class MapWorldSwipeTest {
    @Test
    fun swipingFromTheLastWorldSelectsTheWorldOfThePageShown() {
        // world 2 stands on the last page, after world 1000
        SavedData.seed {
            Saves.setObject(mutableMapOf(0 to 4, 1 to 0, 2 to 0), "Vars.level")
            Saves.setObject(mutableMapOf(0 to 3, 1 to 0, 2 to 0), "Vars.levelTile")
            Saves.setObject(2, "Vars.world")
        }
        val h = GameHost()
        h.frames(60)
        h.back()
        h.frames(30)
        h.swipe(left = false)
        assertEquals(1000, Vars.world)
    }
}
