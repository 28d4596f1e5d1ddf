package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** With saved progress: the daily-reward popup, options from the map, unlocking a world, the coin shop and the level picker. */
@RunWith(RobolectricTestRunner::class)
class MapButtonsTest {

    private fun shown() = Index.rooms.filter { !it.onHide }.map { it.javaClass.simpleName }
    private fun popup() = Index.gui.popup?.javaClass?.simpleName

    @Test
    fun popupOptionsUnlockShopAndLevels() {
        SavedData.seed {
            Saves.setObject(mutableMapOf(0 to 4), "Vars.level")
            Saves.setObject(mutableMapOf(0 to 3), "Vars.levelTile")
            Saves.setSecret(2000, "CoinsController.coins")
        }
        val h = GameHost()
        h.frames(60)
        assertEquals(listOf("Room_Map"), shown())

        // back closes the popup on top and leaves the room as it is
        assertEquals("Popup_DailyReward", popup())
        h.back()
        h.frames(30)
        assertNull(popup())
        assertEquals(listOf("Room_Map"), shown())
        val coins = CoinsController.coins
        assertTrue(coins > 2000)

        // options opened from the map go back to the map
        h.tapButton("title_options")
        h.frames(60)
        assertEquals(listOf("Room_Options"), shown())
        h.tapButton("options_back")
        h.frames(60)
        assertEquals(listOf("Room_Map"), shown())

        // the next world's page: unlock takes its price in coins
        h.swipe()
        h.tapButton("map_unlock")
        h.frames(30)
        assertEquals(coins - Consts.WORLDS_UNLOCK_COSTS[1]!!, CoinsController.coins)
        assertEquals(0, Vars.level[1])

        // a world the coins do not reach opens the coin shop instead, and nothing is taken
        h.swipe()
        h.tapButton("map_unlock")
        h.frames(30)
        assertEquals("Popup_Shop", popup())
        assertEquals(coins - Consts.WORLDS_UNLOCK_COSTS[1]!!, CoinsController.coins)
        assertNull(Vars.level[1000])
        h.tapButton("shop_close")
        h.frames(30)
        assertNull(popup())

        h.swipe(left = false)
        h.swipe(left = false)

        // the level picker plays the level picked, not the best one
        h.tapButton("map_levels")
        h.frames(60)
        assertEquals(listOf("Room_Levels"), shown())
        val level = h.find("levels_playlevel")!!.paramInt
        assertNotEquals(Vars.getProgress().level, level)
        h.tapButton("levels_playlevel")
        h.frames(60)
        assertNotNull(Index.game)
        assertEquals(level, Vars.standLevel)
    }
}
