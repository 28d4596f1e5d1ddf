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

/** From a first run: play, the in-game exit popup, the fail screen's lock, restart and the way back to the map. */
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
        var n = 0
        while (h.find("fail_restart")?.let { h.at(it) } != "360 815" && n++ < 120) h.frames(1)
        assertTrue(Index.gui.fail.shown)
        assertFalse(Vars.inGame)
        assertTrue(ButtonsController.locked)
        h.tap(360f, 815f)
        assertTrue("a locked fail screen took a tap", Index.gui.fail.shown)

        // once shown it unlocks: restart starts the level again
        h.frames(60)
        assertFalse(ButtonsController.locked)
        h.tapButton("fail_restart")
        h.frames(60)
        assertFalse(Index.gui.fail.shown)
        assertSame(game, Index.game)
        assertTrue(Vars.inGame)

        // a pet sent into the enemies crashes; the fail screen's map button leaves the game
        n = 0
        while (!Index.gui.fail.shown && n++ < 60) {
            if (popup() == "Popup_EmergencyShield") h.tapButton("emergency_shield_no") else h.tap(360f, 640f)
            h.frames(20)
        }
        assertTrue("the pet never crashed", Index.gui.fail.shown)
        h.frames(120)
        h.tapButton("fail_map")
        h.frames(60)
        assertNull(Index.game)
        assertEquals(listOf("Room_Map"), Index.rooms.filter { !it.onHide }.map { it.javaClass.simpleName })
    }
}
