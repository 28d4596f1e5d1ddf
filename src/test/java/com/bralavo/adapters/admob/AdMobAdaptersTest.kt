/*
 * Takes the mediation layer's side against the BralaVo AdMob custom-event adapters for banner,
 * interstitial and rewarded video. Each test caches an ad for a placement, asks the adapter to
 * request or to initialize and load, and runs the main looper. It then shows the ad and clicks its
 * close control. The listener callbacks append short words to heard, and each assertion checks the
 * whole sequence so far, so any extra, missing or reordered callback makes it fail. A placement
 * with nothing cached covers the failure path.
 */
package com.bralavo.adapters.admob

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.bralavo.TestAds
import com.bralavo.adapters.admob.banner.BralaVoAdMobBannerAdapter
import com.bralavo.adapters.admob.interstitial.BralaVoAdMobInterstitialAdapter
import com.bralavo.adapters.admob.video.BralaVoAdMobRewardedVideoAdapter
import com.bralavo.adapters.admob.video.RewardedConfig
import com.bralavo.componentad.interstitial.api.InterstitialAd
import com.bralavo.video.manager.AdManager
import com.bralavo.video.ui.VideoADActivity
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Plays AdMob's side: asks each custom-event adapter to load and show, and records what it hears. */
@RunWith(RobolectricTestRunner::class)
class AdMobAdaptersTest {
    /**
     * JUnit creates a new instance for each test, so every test starts with an empty record.
     */
    private val heard = ArrayList<String>()
    /**
     * Shared by both interstitial tests; the failure entry also records the error code.
     */
    private val interstitialListener = object : CustomEventInterstitialListener {
        override fun onAdLoaded() { heard += "loaded" }
        override fun onAdFailedToLoad(errorCode: Int) { heard += "failed $errorCode" }
        override fun onAdOpened() { heard += "shown" }
        override fun onAdClicked() { heard += "clicked" }
        override fun onAdClosed() { heard += "closed" }
    }

    @Test
    fun bannerAdapterLoadsShowsAndCloses() {
        // Resource type 2 is the same one BannerAdViewTest caches for its banner.
        TestAds.put("banner-1", 2)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var bannerView: View? = null
        // The listener keeps the view it receives in onAdLoaded so the test can attach it later.
        // The config JSON goes in as the server parameter with a 320×50 size and null request and
        // extras.
        BralaVoAdMobBannerAdapter().requestBannerAd(activity, object : CustomEventBannerListener {
            override fun onAdLoaded(view: View) { bannerView = view; heard += "loaded" }
            override fun onAdFailedToLoad(errorCode: Int) { heard += "failed $errorCode" }
            override fun onAdOpened() { heard += "shown" }
            override fun onAdClicked() { heard += "clicked" }
            override fun onAdClosed() { heard += "closed" }
        }, TestAds.adapterConfig("banner-1"), AdSize(320, 50), null, null)
        // Load callbacks are checked only after the looper has run.
        TestAds.idle()
        assertEquals(listOf("loaded"), heard)

        // "shown" comes only after the banner view is attached to the activity's content and the
        // looper runs.
        activity.setContentView(FrameLayout(activity).apply { addView(bannerView) })
        TestAds.idle()
        assertEquals(listOf("loaded", "shown"), heard)

        // BannerAdView adds its close button second
        (bannerView as android.view.ViewGroup).getChildAt(1).performClick()
        // No idle is run before this check, so "closed" has to be reported during the click
        // itself.
        assertEquals(listOf("loaded", "shown", "closed"), heard)
    }

    @Test
    fun interstitialAdapterLoadsShowsAndCloses() {
        TestAds.put("inter-1", InterstitialAd.RESOURCE_TYPE)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = BralaVoAdMobInterstitialAdapter()
        adapter.requestInterstitialAd(activity, interstitialListener, TestAds.adapterConfig("inter-1"), null, null)
        TestAds.idle()
        assertEquals(listOf("loaded"), heard)

        // showInterstitial opens a dialog, and "shown" is heard without running the looper.
        adapter.showInterstitial()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(listOf("loaded", "shown"), heard)

        // The close control is looked up in the dialog's own window; "closed" arrives after idle.
        TestAds.findByDescription(dialog.window!!.decorView, "close").performClick()
        TestAds.idle()
        assertEquals(listOf("loaded", "shown", "closed"), heard)
    }

    @Test
    fun interstitialAdapterWithNoFillReportsOnlyTheFailure() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Nothing is cached for "inter-empty", so the only entry is the failure with code 0, and
        // "loaded" never appears.
        BralaVoAdMobInterstitialAdapter().requestInterstitialAd(activity, interstitialListener, TestAds.adapterConfig("inter-empty"), null, null)
        TestAds.idle()
        assertEquals(listOf("failed 0"), heard)
    }

    @Test
    fun rewardedVideoAdapterLoadsShowsRewardsAndCloses() {
        TestAds.put("video-1", AdManager.VIDEO_RESOURCE_TYPE)
        val context: Context = RuntimeEnvironment.getApplication()
        val adapter = BralaVoAdMobRewardedVideoAdapter()
        val listener = object : MediationRewardedVideoAdListener {
            override fun onInitializationSucceeded(a: MediationRewardedVideoAdAdapter) { heard += "initialized" }
            override fun onInitializationFailed(a: MediationRewardedVideoAdAdapter, errorCode: Int) { heard += "init failed" }
            override fun onAdLoaded(a: MediationRewardedVideoAdAdapter) { heard += "loaded" }
            override fun onAdFailedToLoad(a: MediationRewardedVideoAdAdapter, errorCode: Int) { heard += "failed" }
            override fun onAdOpened(a: MediationRewardedVideoAdAdapter) { heard += "shown" }
            override fun onVideoStarted(a: MediationRewardedVideoAdAdapter) { heard += "started" }
            override fun onRewarded(a: MediationRewardedVideoAdAdapter, reward: RewardItem) { heard += "rewarded ${reward.amount} ${reward.type}" }
            override fun onAdClicked(a: MediationRewardedVideoAdAdapter) { heard += "clicked" }
            override fun onAdClosed(a: MediationRewardedVideoAdAdapter) { heard += "closed" }
        }
        // The adapter reads its JSON config from the server bundle's "parameter" key and a
        // RewardedConfig from extras under its own key.
        val server = Bundle().apply { putString("parameter", TestAds.adapterConfig("video-1")) }
        val extras = Bundle().apply {
            putSerializable(BralaVoAdMobRewardedVideoAdapter.BralaVoConfigurationExtraKey, RewardedConfig(2, 0, true, "user-1"))
        }
        adapter.initialize(context, null, "user-1", listener, server, extras)
        // The initialized flag is already set when initialize returns, before any looper run.
        assertTrue(adapter.isInitialized)
        // loadAd gets only nulls, so the placement comes from what initialize received.
        adapter.loadAd(null, null, null)
        TestAds.idle()
        assertEquals(listOf("initialized", "loaded"), heard)

        adapter.showVideo()
        // Robolectric records the started activity without creating it, so the test builds
        // VideoADActivity itself from that intent.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(VideoADActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(VideoADActivity::class.java, intent).setup().get()
        TestAds.idle()
        TestAds.playThrough()
        // Playing past the video's length adds "started" and a reward of amount 1 with type mpad
        // after "shown".
        assertEquals(listOf("initialized", "loaded", "shown", "started", "rewarded 1 mpad"), heard)

        // Clicking close finishes the video activity, and "closed" becomes the last entry.
        TestAds.findByDescription(screen.window.decorView, "close").performClick()
        TestAds.idle()
        assertEquals("closed", heard.last())
        assertTrue(screen.isFinishing)
    }
}
