/*
 * Seeds world 0 at SHARE_MIN_LEVEL, clears the start popups, then plays until a fail follows a new
 * best, meaning the fail screen is shown while a screenshot is held. It then taps share and checks
 * that a chooser wraps an image/png send whose stream starts with the PNG signature.
 */
package com.jalrerex.orbia

import Code.Consts
import Code.Index
import Code.Popup_EmergencyShield
import Code.SavedData
import Code.Saves
import Code.ShareController
import android.content.Intent
import android.net.Uri
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A fail right after a new best opens the fail screen on its share page, whose button shares the screenshot. */
@RunWith(RobolectricTestRunner::class)
class SharePageTest {

    @Test
    fun sharePageSharesTheScreenshotOfTheNewBest() {
        SavedData.seed { Saves.setObject(mutableMapOf(0 to Consts.SHARE_MIN_LEVEL), "Vars.level") }
        val h = GameHost()
        h.frames(60)
        while (Index.gui.popup != null) {
            // The daily reward popup closes through its hide button, and any other popup through
            // back.
            if (h.find("daily_reward_popup_hide") != null) h.tapButton("daily_reward_popup_hide") else h.back()
            h.frames(60)
        }
        h.tapButton("map_play")
        h.frames(120)
        // dashes, with the level restarted after each fail, until a fail follows a new best
        var n = 0
        // Because && short-circuits, n grows only while the goal is unmet, and the loop stops
        // after 300 passes. Waits between taps vary as n % 7 * 5 + 10 frames; for example, n = 3
        // waits 25 frames.
        while (!(Index.gui.fail.shown && ShareController.hasScreenshot()) && n++ < 300) when {
            // A fail with no screenshot restarts the level.
            Index.gui.fail.shown -> { h.frames(120); h.tapButton("fail_restart"); h.frames(60) }
            // Declines the emergency shield when its button is present; otherwise it waits for the
            // button to appear.
            Index.gui.popup is Popup_EmergencyShield -> if (h.find("emergency_shield_no") != null) h.tapButton("emergency_shield_no") else h.frames(30)
            else -> { h.tap(360f, 640f); h.frames(n % 7 * 5 + 10) }
        }
        h.frames(120)
        h.tapButton("fail_share")

        val chooser = shadowOf(h.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/png", send.type)
        val png = h.activity.contentResolver.openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!)!!.use { it.readNBytes(4) }
        // The PNG signature starts with byte 0x89 then "PNG". ISO-8859-1 maps each byte to one
        // char, so the four bytes compare as this string.
        assertEquals("\u0089PNG", String(png, Charsets.ISO_8859_1))
    }
}
