/*
 * Seeds progress at level 4, tile 3, so the map opens with its play button. The test then taps
 * until the no-shields popup shows, chooses remove-ads and backs out of the shop.
 */
package Code

import host.GameHost
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Remove-ads from the no-shields popup ends cancelled; after the shop that popup is back to be answered. */
@RunWith(RobolectricTestRunner::class)
class EmergencyShieldCancelledPurchaseTest {
    @Test
    fun cancelledRemoveAdsBringsTheNoShieldsPopupBack() {
        SavedData.seed {
            Saves.setObject(mutableMapOf(0 to 4), "Vars.level")
            Saves.setObject(mutableMapOf(0 to 3), "Vars.levelTile")
        }
        val h = GameHost()
        h.frames(60)
        // Closes with back up to three popups that appear at start.
        repeat(3) { if (Index.gui.popup != null) { h.back(); h.frames(30) } }
        h.tapButton("map_play")
        h.frames(60)
        var n = 0
        // Taps at the middle of the screen, at most 60 times, until the no-shields popup comes up.
        while (Index.gui.popup !is Popup_EmergencyShield && n++ < 60) { h.tap(360f, 640f); h.frames(20) }
        h.tapButton("emergency_shield_noads")
        h.frames(120)
        assertTrue(h.screen(), Index.gui.popup is Popup_Shop)
        h.back()
        h.frames(60)
        assertTrue(h.screen(), Index.gui.popup is Popup_EmergencyShield)
    }
}
