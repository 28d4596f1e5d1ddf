/*
 * Drives the whole game through GameHost with the network switched off. It gives the player
 * crystals and plays until the fail screen. From there it tries remove-ads and then the shop's f3
 * offer, and each is expected to open Popup_NoInternet. The coin count is taken once the fail
 * screen has settled, and it must be unchanged at the end, showing that neither path paid out.
 */
package Code

import RenneNor.SKNode
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Error paths: without a network, remove-ads and the shop's video offer answer "no internet", grant nothing, and the shop comes back. */
@RunWith(RobolectricTestRunner::class)
class OfflineStoreAndVideoTest {
    @Test
    fun offlineRemoveAdsAndVideoOfferShowNoInternetAndGrantNothing() {
        val host = GameHost()
        host.online(false) // the device has no network
        host.frames(60)
        CoinsController.coins = 200
        CoinsController.coins_visual = 200
        host.tapButton("title_play")
        host.frames(60)
        // Taps the middle of the screen every 10 frames until a fail ends the run.
        while (!Index.gui.fail.shown) { host.tap(360f, 640f); host.frames(10) }
        host.frames(120)
        val coins = CoinsController.coins

        host.tapButton("fail_noads")
        host.frames(60)
        assertTrue(host.screen(), Index.gui.popup is Popup_NoInternet)
        assertFalse(adsController.disabled)
        host.tapButton("popup_hide")
        host.frames(60)

        host.tapButton("coins_shop")
        host.frames(60)
        val btn = (Index.gui.popup as Popup_Shop).content.findActor<SKNode>("f3").findActor<SKNode>("btn")
        // at gives the button's screen position as an "x y" string, which is split here into two
        // floats for tap.
        val (x, y) = host.at(btn).split(" ").map { it.toFloat() }
        host.tap(x, y)
        host.frames(60)
        assertTrue(host.screen(), Index.gui.popup is Popup_NoInternet)
        host.tapButton("popup_hide")
        host.frames(60)
        // Closing the no-internet popup is expected to return to the shop, not to the fail screen.
        assertTrue(host.screen(), Index.gui.popup is Popup_Shop)
        assertEquals(coins, CoinsController.coins)
    }
}
