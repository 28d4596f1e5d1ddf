package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** With the billing stand-in as it ships (nothing paid), restore, remove-ads and a crystal pack grant nothing. */
@RunWith(RobolectricTestRunner::class)
class PurchasesUnpaidTest {
    @Test
    fun restoreRemoveAdsAndCrystalPackGrantNothingWhenUnpaid() {
        val host = GameHost()
        host.frames(60)
        assertTrue(iAPsController.connected)

        host.tapButton("title_options")
        host.frames(60)
        host.tapButton("options_restore")
        host.frames(60)
        assertFalse(adsController.disabled)
        assertEquals(0, CoinsController.coins)

        host.tapButton("options_back")
        host.frames(60)
        host.tapButton("title_play")
        host.frames(60)
        while (!Index.gui.fail.shown) { host.tap(360f, 640f); host.frames(10) }
        host.frames(120)
        val coins = CoinsController.coins

        // Remove-ads reaches the store and ends cancelled: ads stay on, the button stays, the shop opens instead.
        host.tapButton("fail_noads")
        host.frames(120)
        assertFalse(adsController.disabled)
        assertTrue(host.screen(), Index.gui.popup is Popup_Shop)
        assertNotNull(host.find("fail_noads"))

        host.tapShopItem("p1")
        host.frames(120)
        assertEquals(coins, CoinsController.coins)
        assertTrue(host.screen(), Index.gui.popup is Popup_Shop)
    }
}
