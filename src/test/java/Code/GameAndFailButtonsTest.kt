package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** From a first run: play, the in-game exit popup, the fail screen's lock, restart, the way back to the map and on to the title. */
@RunWith(RobolectricTestRunner::class)
class GameAndFailButtonsTest {

    private fun popup() = Index.gui.popup?.javaClass?.simpleName

    @Test
    fun playExitFailRestartAndMap() {
        val h = GameHost()
        h.frames(60)

        // title_play starts a level and the title goes away
        h.tapButton("title_play")
        h.frames(120)
        val game = Index.game
        assertNotNull(game)
        assertTrue(Vars.inGame)
        assertTrue(h.screen(), Index.rooms.all { it.onHide })

        // back in a run asks first; a second back closes that popup and the run goes on
        h.back()
        assertEquals("Popup_GameExit", popup())
        h.back()
        h.frames(30)
        assertNull(popup())
        assertSame(game, Index.game)
        assertTrue(Vars.inGame)

        // game_exit_yes ends the run on the fail screen, which locks its buttons while it comes in
        h.back()
        h.frames(30)
        h.tapButton("game_exit_yes")
        var at: String? = null
        var n = 0
        while (n++ < 120) {  // until the restart button stands still on the screen
            h.frames(1)
            val p = h.find("fail_restart")?.let { h.at(it) }
            if (p != null && p == at && p.substringAfter(" ").toFloat() < 1280f) break
            at = p
        }
        assertTrue(Index.gui.fail.shown)
        assertFalse(Vars.inGame)
        assertTrue(ButtonsController.locked)
        val (x, y) = at!!.split(" ").map { it.toFloat() }
        h.tap(x, y)
        assertTrue("a locked fail screen took a tap", Index.gui.fail.shown)

        // once shown it unlocks: restart starts the level again
        h.frames(60)
        assertFalse(ButtonsController.locked)
        h.tapButton("fail_restart")
        h.frames(60)
        assertFalse(Index.gui.fail.shown)
        assertSame(game, Index.game)
        assertTrue(Vars.inGame)

        // the hidden fail screen no longer answers back: back during a dash leaves the run alone
        h.tap(360f, 640f)
        assertFalse(Pet.onIdle)
        h.back()
        h.frames(30)
        assertSame(game, Index.game)
        assertTrue(Index.rooms.isEmpty())

        // a pet sent into the enemies crashes; the fail screen's map button leaves the game
        h.crash()
        h.tapButton("fail_map")
        h.frames(60)
        assertNull(Index.game)
        assertEquals(listOf("Room_Map"), Index.rooms.filter { !it.onHide }.map { it.javaClass.simpleName })

        // the map's menu button leads back to the title
        h.tapButton("map_menu")
        h.frames(60)
        assertEquals(listOf("Room_Title"), Index.rooms.filter { !it.onHide }.map { it.javaClass.simpleName })
    }
}
