package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The shop's video offer, opened from the fail screen, plays a rewarded ad through the AdMob stand-in and pays once; a second video follows. */
@RunWith(RobolectricTestRunner::class)
class RewardedVideoFailScreenTest {
    @Test
    fun videoOfferOnFailScreenPaysItsRewardOncePerLoadedAd() {
        val host = GameHost()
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
        host.tapShopItem("f3")
        host.frames(300)
        assertEquals(before + Consts.COINS_SHOP["f3"]!!, CoinsController.coins)
        assertEquals(Consts.ADS_INTERSTITIAL_BONUS_INCREMENT_REWARDEDVIDEO, adsController.interstitialTimeBonus_RewardedVideo)

        // The ad shows once; the next is loaded as it closes, so a second video plays and pays too.
        host.tapButton("coins_shop")
        host.frames(60)
        host.tapShopItem("f3")
        host.frames(300)
        assertEquals(before + 2 * Consts.COINS_SHOP["f3"]!!, CoinsController.coins)
    }
}
