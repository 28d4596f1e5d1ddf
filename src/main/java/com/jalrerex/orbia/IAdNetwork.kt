package com.jalrerex.orbia

/**
 * One ad network as AdsControllerGooglePlay drives it: an interstitial and a rewarded ad, each
 * loaded ahead and shown once. The show callbacks run on the render thread.
 */
interface IAdNetwork {
    val interstitialLoaded: Boolean
    val rewardedLoaded: Boolean
    val interstitialShowing: Boolean
    val rewardedShowing: Boolean
    val isPersonalized: Boolean

    fun init()
    fun loadInterstitial()
    fun loadRewarded()
    fun showInsterstitial(onClosed: () -> Unit)
    fun showRewarded(onDone: (rewarded: Boolean) -> Unit)
    fun setPersonalizedAds(on: Boolean)
}
