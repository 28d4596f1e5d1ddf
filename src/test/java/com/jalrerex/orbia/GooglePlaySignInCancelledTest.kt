/*
 * Cancels the sign-in that the Google Play button starts, then checks that the title recovers: the
 * wait popup closes, and a second tap shows it again and starts a new sign-in.
 */
package com.jalrerex.orbia

import android.app.Activity
import android.content.Intent
import host.GameHost
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GooglePlaySignInCancelledTest {
    /** A cancelled sign-in closes the wait popup, opens no Google Play popup, and the button signs in again. */
    @Test
    fun cancelledSignInLeavesTheButtonUsable() {
        val h = GameHost()
        h.frames(180)
        h.tapButton("title_gc")
        h.frames(90)
        val signIn = shadowOf(h.activity).nextStartedActivityForResult
        // Answers the recorded sign-in request with RESULT_CANCELED and an empty Intent, as a user
        // backing out would.
        shadowOf(h.activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, Intent())
        h.frames(90)
        assertTrue(h.screen(), h.screen().contains("popup: none"))

        h.tapButton("title_gc")
        assertTrue(h.screen(), h.screen().contains("popup: Popup_PleaseWait"))
        h.frames(90)
        // A non-null start shows that the retry launched a new sign-in activity.
        assertNotNull(shadowOf(h.activity).nextStartedActivityForResult)
    }
}
