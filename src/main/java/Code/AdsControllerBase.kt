/*
 * Supplies a do-nothing advertising controller: every hook is an open no-op or returns false, so a
 * subclass overrides only what its ad network supports. The day counter and the two interstitial
 * bonus fields are plain shared state that a subclass reads and updates.
 */
package Code

open class AdsControllerBase() {

    val bannerSize : CGSize = CGSize(0f,0f)
    var day : Int = 0
    open val nativeAdsWillBeShown : Boolean get() = false
    var interstitialTimeBonus_IAP : Float = 0f
    var interstitialTimeBonus_RewardedVideo : Float = 0f
    open var disabled : Boolean = false
    open val isPersonalized : Boolean get() = false //override in Google 
    open val isShowingAd : Boolean get() = false //override in Google
    /**
     * Gives a call-style form of the property under a distinct JVM name, because a plain
     * isPersonalized() function would clash with the property getter's JVM signature.
     */
    @JvmName("isPersonalizedNow") fun isPersonalized() : Boolean = isPersonalized // callers use call syntax
    @JvmName("isShowingAdNow") fun isShowingAd() : Boolean = isShowingAd

    open fun disable() {
        disabled = true
    }
    
    open fun hideNativeAd() {}
    open fun interstitialResetTimer(rule : String = "good_event") {}
    open fun interstitialShow(mock : Boolean = false) {}
    open fun loadNativeAd() {}
    open fun onGamePlayStart() {}
    open fun onIAPPurchased() {}
    open fun prepare() {}
    open fun rare_update() {}
    open fun rewardBasedVideoIsReady() : Boolean { return false }
    open fun rewardBasedVideoShow(popup : SimplePopup? = null, onRewarded : (() -> Unit)? = null, onAfterRewarded : (() -> Unit)? = null) {}
    open fun setPersonalizedAds(set : Boolean) {}
    open fun showNativeAd() {}
    open fun interstitialWillBeShown() : Boolean { return false }
    open fun update() {}
}
