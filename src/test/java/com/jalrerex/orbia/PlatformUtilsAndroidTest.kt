package com.jalrerex.orbia

import Code.Pet
import Code.Vars
import android.content.Intent
import android.view.WindowManager
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The launcher's PlatformUtilsAndroid: links open through an Intent, and a level keeps the screen on until it fails. */
@RunWith(RobolectricTestRunner::class)
class PlatformUtilsAndroidTest {

    @Test
    fun linksOpenInTheBrowserAndALevelKeepsTheScreenOnUntilItFails() {
        val host = GameHost()
        host.frames(180)
        host.tapButton("title_options")
        host.frames(90)
        host.tapButton("options_privacy")
        val intent = shadowOf(host.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://example.com/privacy", intent.dataString)

        host.tapButton("options_back")
        host.frames(90)
        host.tapButton("title_play")
        host.frames(180)
        val keepOn = { host.activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0 }
        assertTrue(Vars.inGame)
        assertTrue(keepOn())
        // The pet crosses tile after tile until an enemy hits it
        var n = 0
        while (!Pet.onFail && n < 60) { host.tap(360f, 640f); host.frames(60); n++ }
        host.frames(90)
        assertTrue(Pet.onFail)
        assertFalse(keepOn())
    }
}
