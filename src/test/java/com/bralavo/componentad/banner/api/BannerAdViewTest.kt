/*
 * Uses BannerAdView directly, without the AdMob adapter. After SDK.init with test keys and a
 * cached ad for banner-2, load reports "loaded" once the looper runs. Attaching the banner to an
 * activity's content makes it report "showed", become visible and hold exactly one view whose text
 * is the cached campaign title.
 */
package com.bralavo.componentad.banner.api

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.bralavo.TestAds
import com.bralavo.core.api.SDK
import com.bralavo.core.api.SDKInitListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BannerAdViewTest {
    @Test
    fun bannerLoadsItsAdAndShowsItWhenAttached() {
        val heard = ArrayList<String>()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Both init callbacks ignore their result, so a failed init shows up only through the
        // assertions that follow.
        SDK.init(activity, "app-1", "key-1", object : SDKInitListener {
            override fun initSuccess() {}
            override fun initFail(msg: String) {}
        })
        // The ad is cached before load is called, which is why load finds it.
        TestAds.put("banner-2", 2)
        val banner = BannerAdView(activity, "banner-2")
        banner.setAdListener(object : BannerAdListener {
            override fun onLoadError(code: Int) { heard += "error $code" }
            override fun onAdLoaded() { heard += "loaded" }
            override fun onAdShowed() { heard += "showed" }
            override fun onAdClicked() { heard += "clicked" }
            override fun onAdClose() { heard += "close" }
        })
        banner.load()
        TestAds.idle()
        assertEquals(listOf("loaded"), heard)

        // "showed" comes only after attaching and another looper run, not from load.
        activity.setContentView(FrameLayout(activity).apply { addView(banner) })
        TestAds.idle()
        assertEquals(listOf("loaded", "showed"), heard)
        assertEquals(View.VISIBLE, banner.visibility)
        val titles = ArrayList<View>()
        // FIND_VIEWS_WITH_TEXT matches views by their displayed text, so this confirms the ad's
        // title is drawn once.
        banner.findViewsWithText(titles, TestAds.TITLE, View.FIND_VIEWS_WITH_TEXT)
        assertEquals(1, titles.size)
    }
}
