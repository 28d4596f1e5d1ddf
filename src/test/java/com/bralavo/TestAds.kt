/*
 * Helpers shared by the ad tests. put builds a campaign with a 64-byte temporary video and stores
 * it in the AdCacheManager cache for a placement and resource type, valid for one hour from now.
 * idle and playThrough run the Robolectric main looper, and findByDescription finds a shown view
 * by its content description.
 */
package com.bralavo

import android.os.Looper
import android.view.View
import com.mpcore.common.cache.AdCacheManager
import com.mpcore.common.cache.AdResource
import com.mpcore.common.entity.CampaignUnit
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Puts test ads into the ad SDK's local cache and drives the main looper. */
object TestAds {
    const val TITLE = "Example Game"
    /**
     * The cached campaign reports VIDEO_MS as its length, and playThrough waits that long plus
     * 1000 ms.
     */
    const val VIDEO_MS = 3000

    /**
     * The placement_id in this JSON has to match the placement passed to put, or the adapter finds
     * nothing cached.
     */
    fun adapterConfig(placement: String) =
        """{"app_id":"app-1","api_key":"key-1","placement_id":"$placement"}"""

    fun put(placement: String, type: Int): CampaignUnit {
        val video = File.createTempFile("video-ad", ".mp4").apply { writeBytes(ByteArray(64)); deleteOnExit() }
        val unit = CampaignUnit("cmp-1", "com.example.game", TITLE, "A puzzle game", "Install",
            null, 4.0, "1280x720", VIDEO_MS)
        AdCacheManager.getInstance(null).putResource(placement, type,
            AdResource(unit, video, System.currentTimeMillis() + 3_600_000))
        return unit
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the video play to its end. */
    fun playThrough() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VIDEO_MS + 1000L))

    fun findByDescription(root: View, text: String): View {
        val found = ArrayList<View>()
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        // single throws unless exactly one of the matching views is shown.
        return found.single { it.isShown }
    }
}
