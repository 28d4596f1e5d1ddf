/*
 * Plays the cached video ad through VideoAd on each of the two video screens. playAd initializes
 * the SDK, caches an ad for video-2, loads it, checks that it is ready and asks it to play, then
 * returns the intent the SDK started. Each test builds the screen activity itself, and
 * playAndClose checks the listener sequence through start, the server callback, completion and
 * close.
 */
package com.bralavo.video.ui

import android.app.Activity
import android.content.Intent
import com.bralavo.TestAds
import com.bralavo.core.api.AdError
import com.bralavo.core.api.SDK
import com.bralavo.core.api.SDKInitListener
import com.bralavo.video.api.VideoAd
import com.bralavo.video.api.VideoAdListener
import com.bralavo.video.api.VideoAdResult
import com.bralavo.video.manager.AdManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Opens each video screen with an ad from the SDK stand-in, plays it and closes it. */
@RunWith(RobolectricTestRunner::class)
class VideoAdScreensTest {
    private val heard = ArrayList<String>()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Every callback appends one entry, and close and error also record their argument, so the
     * sequence assertions also check those values.
     */
    private val listener = object : VideoAdListener {
        override fun onAdLoaded() { heard += "loaded" }
        override fun onAdVideoStart() { heard += "start" }
        override fun onAdVideoComplete() { heard += "complete" }
        override fun onAdClose(result: VideoAdResult) { heard += "close ${result.playStatus}" }
        override fun onAdError(error: AdError) { heard += "error $error" }
        override fun onADS2SCallback(success: Boolean) { heard += "s2s $success" }
        override fun onAdClicked() { heard += "clicked" }
        override fun onVideoPause() { heard += "pause" }
        override fun onVideoResume() { heard += "resume" }
    }

    /** Loads a video ad through the SDK and asks it to play: the SDK opens VideoADActivity. */
    private fun playAd(): Intent {
        SDK.init(app, "app-1", "key-1", object : SDKInitListener {
            override fun initSuccess() {}
            // A failed init lands in heard, where it would break the exact sequence that
            // playAndClose expects.
            override fun initFail(msg: String) { heard += "init failed" }
        })
        TestAds.put("video-2", AdManager.VIDEO_RESOURCE_TYPE)
        val ad = VideoAd(app, "video-2")
        ad.setUserId("user-1")
        ad.setListener(listener)
        ad.loadAd()
        TestAds.idle()
        // The ad is ready only after the looper has run the load.
        assertTrue(ad.isVideoAdReady)
        ad.playVideoAd()
        // nextStartedActivity hands over the recorded intent and removes it from Robolectric's
        // queue.
        return shadowOf(app).nextStartedActivity
    }

    private fun <T : Activity> playAndClose(screen: T) {
        TestAds.idle()
        // "start" is heard once the screen has been set up and the looper has run.
        assertEquals(listOf("loaded", "start"), heard)
        TestAds.playThrough()
        // The server-to-server callback reports true before "complete".
        assertEquals(listOf("loaded", "start", "s2s true", "complete"), heard)
        TestAds.findByDescription(screen.window.decorView, "close").performClick()
        TestAds.idle()
        // After a full play, the close result carries the PLAYED status and the screen finishes.
        assertEquals("close PLAYED", heard.last())
        assertTrue(screen.isFinishing)
    }

    @Before
    fun clear() = heard.clear()

    @Test
    fun fullScreenActivityPlaysTheAdAndClosesOnItsEndCard() {
        val intent = playAd()
        assertEquals(VideoADActivity::class.java.name, intent.component!!.className)
        playAndClose(Robolectric.buildActivity(VideoADActivity::class.java, intent).setup().get())
    }

    @Test
    fun dialogActivityPlaysTheAdAndClosesOnItsCloseButton() {
        playAd()
        // This test discards the intent playAd returns and starts the dialog screen with a bare
        // intent that carries no extras, yet it expects the same sequence from it.
        playAndClose(Robolectric.buildActivity(VideoADDialogActivity::class.java,
            Intent(app, VideoADDialogActivity::class.java)).setup().get())
    }
}
