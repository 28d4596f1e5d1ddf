package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** With progress, coins, a used continue and a second skin: the paid continue and the skins shop of the fail screen. */
@RunWith(RobolectricTestRunner::class)
class FailBoostersAndMarksShopTest {

    private fun popup() = Index.gui.popup?.javaClass?.simpleName

    /** Taps the fail screen's own button (the info pages beside it carry some of the same actions). */
    private fun tapFailButton(h: GameHost, action: String) {
        val b = Index.gui.fail.children.filterIsInstance<SimpleButton>().first { it.action == action }
        val (x, y) = h.at(b).split(" ").map { it.toFloat() }
        h.tap(x, y)
    }

    @Test
    fun paidContinueAndSkinsShop() {
        SavedData.seed {
            Saves.setObject(mutableMapOf(0 to 4), "Vars.level")
            Saves.setObject(mutableMapOf(0 to 3), "Vars.levelTile")
            Saves.setSecret(1000, "CoinsController.coins")
            Saves.setObject(2, "BoostersController.used_continue")
            Saves.setObject(true, "BoostersController.unlocked_continue")
            Saves.setObject(mutableMapOf(0 to mutableSetOf(0, 1)), "MarksController.MARK_UNLOCKED")
        }
        val h = GameHost()
        h.frames(60)
        repeat(3) { if (popup() != null) { h.back(); h.frames(30) } }
        h.tapButton("map_play")
        h.frames(60)
        h.crash()

        // continue costs coins and takes the run on from the fail screen
        val coins = CoinsController.coins
        val cost = BoostersController.getCost_continue()
        assertTrue(cost > 0)
        tapFailButton(h, "booster_continue")
        h.frames(60)
        assertFalse(Index.gui.fail.shown)
        assertEquals(coins - cost, CoinsController.coins)
        assertTrue(Vars.standTile > 0)
        assertEquals(Vars.getProgress().tile, Vars.standTile)

        // the skins shop: a skin bought with coins is put on
        h.crash()
        h.tapButton("fail_mshop")
        h.frames(60)
        assertNotNull(Index.gui.fail.getMarks_shop())
        h.swipe()
        h.swipe()
        val buy = h.find("marks_shop_crystals")!!
        val before = CoinsController.coins
        h.tapButton("marks_shop_crystals")
        h.frames(30)
        assertEquals(before - buy.paramInt2, CoinsController.coins)
        assertTrue(MarksController.mark_unlocked_contains(buy.paramInt))
        assertEquals(buy.paramInt, MarksController.MARK_CURRENT[Vars.world])
        // back closes the new skin's popup first, then the shop
        assertEquals("Popup_PetSkinUnlocked", popup())
        h.back()
        h.frames(30)
        assertNull(popup())
        assertNotNull(Index.gui.fail.getMarks_shop())
        h.back()
        h.frames(60)
        assertNull(Index.gui.fail.getMarks_shop())
        assertTrue(Index.gui.fail.shown)

        // back on the fail screen is its map button again
        h.back()
        h.frames(60)
        assertNull(Index.game)
        assertEquals(listOf("Room_Map"), Index.rooms.filter { !it.onHide }.map { it.javaClass.simpleName })
    }
}
