/*
 * Plays through GameHost with the store's purchase manager swapped, by reflection, for
 * PaidGoogleBilling, which completes every purchase at once. Remove-ads is bought from the fail
 * screen. It must disable ads, show Popup_AdsRemoved and hide its button. Then the shop's p1 pack
 * is bought and must add COINS_SHOP["p1"] crystals. The swap is followed by setConnected(false),
 * so the next purchase picks up the replacement.
 */
package Code

import RenneNor.SKNode
import android.app.Activity
import com.badlogic.gdx.pay.Offer
import com.badlogic.gdx.pay.Transaction
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling
import com.jalrerex.orbia.IAPControllerGdxPay
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

/** With the billing stand-in switched to paid (here, among the tests), remove-ads and a crystal pack are granted. */
@RunWith(RobolectricTestRunner::class)
class PurchasesPaidTest {
    /** The Google Play stand-in answering every purchase as paid. */
    class PaidGoogleBilling(activity: Activity) : PurchaseManagerGoogleBilling(activity) {
        /**
         * Answers at once with a transaction carrying the offer's identifier and the current time,
         * handed straight to the observer as a completed purchase.
         */
        override fun answerPurchase(offer: Offer) {
            observer.handlePurchase(Transaction().apply { identifier = offer.identifier; purchaseTime = Date() })
        }
    }

    @Test
    fun paidRemoveAdsAndCrystalPackAreGranted() {
        val host = GameHost()
        host.frames(60)
        val iap = iAPsController as IAPControllerGdxPay
        // getDeclaredField with isAccessible reaches the purchaseManager field even if it is not
        // public.
        IAPControllerGdxPay::class.java.getDeclaredField("purchaseManager").apply { isAccessible = true }
            .set(iap, PaidGoogleBilling(host.activity))
        iap.setConnected(false) // the next purchase installs the paid stand-in
        CoinsController.coins = 200
        CoinsController.coins_visual = 200
        host.tapButton("title_play")
        host.frames(60)
        while (!Index.gui.fail.shown) { host.tap(360f, 640f); host.frames(10) }
        host.frames(120)

        host.tapButton("fail_noads")
        host.frames(120)
        assertTrue(adsController.disabled)
        assertTrue(host.screen(), Index.gui.popup is Popup_AdsRemoved)
        assertTrue(host.find("fail_noads")?.shown != true)
        host.tapButton("popup_hide")
        host.frames(60)
        while (Index.gui.coins.isNotEmpty()) host.frames(10) // the run's own crystals land first

        host.tapButton("coins_shop")
        host.frames(60)
        // Coins are read only after the run's crystals have landed and the shop is open, so the
        // expected sum counts just the pack.
        val coins = CoinsController.coins
        val btn = (Index.gui.popup as Popup_Shop).content.findActor<SKNode>("p1").findActor<SKNode>("btn")
        val (x, y) = host.at(btn).split(" ").map { it.toFloat() }
        host.tap(x, y)
        host.frames(600)
        assertEquals(coins + Consts.COINS_SHOP["p1"]!!, CoinsController.coins)
    }
}
