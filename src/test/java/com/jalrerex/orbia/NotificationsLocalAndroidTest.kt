/*
 * Seeds world 0 at level 4, tile 3, then plays and crashes to fail. It checks for five alarms, a
 * POST_NOTIFICATIONS request, and a first alarm that posts an "Orbia" notification opening
 * AndroidLauncher. It also checks that the options toggle clears all alarms and then restores
 * them.
 */
package com.jalrerex.orbia

import Code.Index
import Code.SavedData
import Code.crash
import Code.Saves
import Code.notificationsLocalController
import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * A fail past the minimum level sets the reminder alarms and asks to post it, the
 * alarm posts it, Options switch them off and on again.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationsLocalAndroidTest {

    /**
     * Backs out of at most three popups, one per pass, skipping passes once none is open.
     */
    private fun closePopups(h: GameHost) = repeat(3) { if (Index.gui.popup != null) { h.back(); h.frames(30) } }

    @Test
    fun aFailSetsTheReminderItsAlarmPostsItAndOptionsCancelIt() {
        SavedData.seed {
            Saves.setObject(mutableMapOf(0 to 4), "Vars.level")
            Saves.setObject(mutableMapOf(0 to 3), "Vars.levelTile")
        }
        val h = GameHost()
        h.frames(60)
        closePopups(h)
        h.tapButton("map_play")
        h.frames(60)
        h.crash()

        val alarms = shadowOf(h.activity.getSystemService(AlarmManager::class.java))
        assertEquals(5, alarms.scheduledAlarms.size)
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(h.activity).lastRequestedPermission.requestedPermissions.toList())
        val first = alarms.peekNextScheduledAlarm()!!
        // triggerAtTime is in milliseconds, so fireDate is compared in seconds times 1000; for
        // example, fireDate 12.5 must match 12500.
        assertEquals((notificationsLocalController.fireDate * 1000).toLong(), first.triggerAtTime)
        alarms.fireAlarm(first)
        // Idling the main looper runs the work the fired alarm queued, so the notification is
        // posted before it is read.
        ShadowLooper.idleMainLooper()
        val posted = shadowOf(h.activity.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Orbia", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(AndroidLauncher::class.java.name, shadowOf(posted.contentIntent).savedIntent.component!!.className)

        h.tapButton("fail_map")
        h.frames(60)
        closePopups(h)
        h.tapButton("title_options")
        h.frames(60)
        h.tapButton("options_notifications")
        h.frames(30)
        // The first tap of the option cancels every scheduled alarm, and the second reschedules
        // all five.
        assertTrue(alarms.scheduledAlarms.isEmpty())
        h.tapButton("options_notifications")
        h.frames(30)
        assertEquals(5, alarms.scheduledAlarms.size)
    }
}
