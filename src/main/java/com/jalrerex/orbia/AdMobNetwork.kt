/*
 * Keeps at most one interstitial and one rewarded ad ready and shows each on request. Each kind
 * has a slot for its loaded ad and a loading flag: a load call returns early while either is set,
 * a successful load fills the slot, and a show empties it before display. Dismissal reloads that
 * kind and a failed show does not; both post the caller's callback to the render thread. The state
 * is @Volatile because the SDK callbacks write it on the UI thread.
 */
package com.jalrerex.orbia

import android.content.Context
import android.os.Bundle
import com.badlogic.gdx.Gdx
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * Google Mobile Ads (AdMob) behind IAdNetwork. Calls into the SDK run on the UI thread; the
 * game's callbacks are posted to the render thread. The opt-out of personalised ads is kept in the
 * app's preferences.
 */
class AdMobNetwork(private val activity: AndroidLauncher) : IAdNetwork {
    /**
     * Holds only the personalisation choice, read once into personalized when the object is built.
     */
    private val prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @Volatile private var interstitial: InterstitialAd? = null
    @Volatile private var rewarded: RewardedAd? = null
    @Volatile private var interstitialLoading = false
    @Volatile private var rewardedLoading = false
    @Volatile private var showingInterstitial = false
    @Volatile private var showingRewarded = false
    /**
     * True when nothing is saved, so ads stay personalised until setPersonalizedAds(false) is
     * called.
     */
    @Volatile private var personalized = prefs.getBoolean(KEY_PERSONALIZED, true)

    override val interstitialLoaded: Boolean get() = interstitial != null
    override val rewardedLoaded: Boolean get() = rewarded != null
    override val interstitialShowing: Boolean get() = showingInterstitial
    override val rewardedShowing: Boolean get() = showingRewarded
    override val isPersonalized: Boolean get() = personalized

    /**
     * Posted to the UI thread, so this returns before the SDK is initialised.
     */
    override fun init() {
        activity.runOnUiThread { MobileAds.initialize(activity) }
    }

    override fun loadInterstitial() {
        // An ad already held or a request in flight makes this a no-op, so at most one
        // interstitial request runs.
        if (interstitial != null || interstitialLoading) return
        // Set before posting, so a second call made before the UI thread starts the request still
        // returns early.
        interstitialLoading = true
        activity.runOnUiThread {
            InterstitialAd.load(activity, INTERSTITIAL_UNIT_ID, adRequest(), object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitial = ad
                    interstitialLoading = false
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    // Nothing retries by itself; the cleared flag only lets the next
                    // loadInterstitial call start a new request.
                    interstitialLoading = false
                    println("#ADMOB: interstitial failed to load: ${error.message}")
                }
            })
        }
    }

    override fun loadRewarded() {
        // Same guard as loadInterstitial: one rewarded ad held or loading at a time.
        if (rewarded != null || rewardedLoading) return
        rewardedLoading = true
        activity.runOnUiThread {
            RewardedAd.load(activity, REWARDED_UNIT_ID, adRequest(), object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    rewarded = ad
                    rewardedLoading = false
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    rewardedLoading = false
                    println("#ADMOB: rewarded failed to load: ${error.message}")
                }
            })
        }
    }

    /** Each loaded ad shows once; when it closes, the next one is loaded. */
    override fun showInsterstitial(onClosed: () -> Unit) {
        // With no loaded ad this returns and onClosed is never called.
        val ad = interstitial ?: return
        // Emptied before the UI thread shows it, so a second call returns early and
        // interstitialLoaded reads false at once.
        interstitial = null
        showingInterstitial = true
        activity.runOnUiThread {
            ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    showingInterstitial = false
                    // Only dismissal starts the next load; after a failed show the slot stays
                    // empty until loadInterstitial is called again.
                    loadInterstitial()
                    // onClosed runs on the libGDX render thread, not inside this SDK callback.
                    Gdx.app.postRunnable(onClosed)
                }

                override fun onAdFailedToShowFullScreenContent(error: AdError) {
                    showingInterstitial = false
                    println("#ADMOB: interstitial failed to show: ${error.message}")
                    Gdx.app.postRunnable(onClosed)
                }
            })
            ad.show(activity)
        }
    }

    /** onDone gets true only when the user earned the reward before the ad closed. */
    override fun showRewarded(onDone: (rewarded: Boolean) -> Unit) {
        // With no loaded ad this returns and onDone is never called, not even with false.
        val ad = rewarded ?: return
        rewarded = null
        showingRewarded = true
        activity.runOnUiThread {
            // Set by the reward listener given to show and read when the posted onDone runs, so
            // closing before earning reports false.
            var earned = false
            ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    showingRewarded = false
                    loadRewarded()
                    Gdx.app.postRunnable { onDone(earned) }
                }

                override fun onAdFailedToShowFullScreenContent(error: AdError) {
                    showingRewarded = false
                    println("#ADMOB: rewarded failed to show: ${error.message}")
                    // A failed show reports false and starts no reload of the rewarded slot.
                    Gdx.app.postRunnable { onDone(false) }
                }
            })
            ad.show(activity) { earned = true }
        }
    }

    override fun setPersonalizedAds(on: Boolean) {
        personalized = on
        // The choice affects only requests built afterwards, not an ad already loaded.
        prefs.edit().putBoolean(KEY_PERSONALIZED, on).apply()
    }

    private fun adRequest(): AdRequest {
        val builder = AdRequest.Builder()
        // With personalisation off, the request carries the AdMob adapter's npa extra, which asks
        // for non-personalised ads.
        if (!personalized) {
            val extras = Bundle()
            extras.putString("npa", "1")
            builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }
        return builder.build()
    }

    companion object {
        private const val PREFS = "ads"
        private const val KEY_PERSONALIZED = "personalized"

        // Google's published sample ad units (they serve test ads); the game's own units are not
        // in the repo.
        private const val INTERSTITIAL_UNIT_ID = "ca-app-pub-3940256099942544/1033173712"
        private const val REWARDED_UNIT_ID = "ca-app-pub-3940256099942544/5224354917"
    }
}
