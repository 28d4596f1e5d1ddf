package Code

import RenneNor.SKNode
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Issue 11: the shop's video offer, opened from the fail screen, plays a rewarded ad through the AdMob stand-in and pays once. */
@RunWith(RobolectricTestRunner::class)
class RewardedVideoFailScreenTest {
    @Test
    fun videoOfferOnFailScreenPaysItsRewardOncePerLoadedAd() {
        val host = GameHost()
        online(host)
        host.frames(60)
        // A player who already has crystals: the fail screen shows the crystal counter and its shop button.
        CoinsController.coins = 200
        CoinsController.coins_visual = 200
        host.tapButton("title_play")
        host.frames(60)
        while (!Index.gui.fail.shown) { host.tap(360f, 640f); host.frames(10) }
        host.frames(120)
        while (Index.gui.coins.isNotEmpty()) host.frames(10) // the run's own crystals land first

        host.tapButton("coins_shop")
        host.frames(60)
        val before = CoinsController.coins
        tapShopItem(host, "f3")
        host.frames(300)
        assertEquals(before + Consts.COINS_SHOP["f3"]!!, CoinsController.coins)
        assertEquals(Consts.ADS_INTERSTITIAL_BONUS_INCREMENT_REWARDEDVIDEO, adsController.interstitialTimeBonus_RewardedVideo)

        // The ad shows once; until the next is loaded the offer answers "not ready" and pays nothing.
        host.tapButton("coins_shop")
        host.frames(60)
        tapShopItem(host, "f3")
        host.frames(300)
        assertTrue(host.screen(), Index.gui.popup is Popup_VideoNotReady)
        assertEquals(before + Consts.COINS_SHOP["f3"]!!, CoinsController.coins)
    }

    private fun online(host: GameHost) {
        val cm = host.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    private fun tapShopItem(host: GameHost, name: String) {
        val btn = (Index.gui.popup as Popup_Shop).content.findActor<SKNode>(name).findActor<SKNode>("btn")
        val (x, y) = host.at(btn).split(" ").map { it.toFloat() }
        host.tap(x, y)
    }
}
