package com.jalrerex.orbia

import Code.Consts
import Code.NotificationsLocalController
import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

/**
 * Android side of notificationsLocalController: a planned reminder becomes alarms at fireDate and
 * NOTIFICATION_DAY2..DAY5 days after the same fail; they are cancelled when reminders are switched
 * off or the plan is cleared, and set again when they are switched on while one is still planned.
 * On Android 13 and later, planning one asks for the permission to post it.
 */
class NotificationsLocalControllerAndroid(private val context: Context) : NotificationsLocalController() {

    override var available = true
        set(value) {
            field = value
            schedule(value && fireDate * 1000 > System.currentTimeMillis())
        }

    override fun prepare() {
        super.prepare()
        if (fireDate == 0.0) schedule(false)
    }

    override fun levelFailed() {
        super.levelFailed()
        schedule(fireDate > 0.0)
    }

    private fun schedule(planned: Boolean) {
        val alarms = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        if (planned && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && context is Activity &&
            context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
            context.runOnUiThread { context.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0) }
        val failed = (fireDate * 1000).toLong() - Consts.NOTIFICATION_DAY1 * DAY_MS
        listOf(Consts.NOTIFICATION_DAY1, Consts.NOTIFICATION_DAY2, Consts.NOTIFICATION_DAY3, Consts.NOTIFICATION_DAY4, Consts.NOTIFICATION_DAY5).forEachIndexed { i, days ->
            val operation = PendingIntent.getBroadcast(context, i, Intent(context, NotificationsLocalReceiver::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            if (planned) alarms.set(AlarmManager.RTC, failed + days * DAY_MS, operation) else alarms.cancel(operation)
        }
    }

    private companion object {
        const val DAY_MS = 24L * 60 * 60 * 1000
    }
}

/**
 * Posts the reminder on its own channel: the app's name, one line, the launcher icon; a tap opens
 * the game.
 */
class NotificationsLocalReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val name = context.getString(R.string.app_name)
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL, name, NotificationManager.IMPORTANCE_DEFAULT))
            Notification.Builder(context, CHANNEL)
        } else @Suppress("DEPRECATION") Notification.Builder(context)
        val open = PendingIntent.getActivity(context, 0, Intent(context, AndroidLauncher::class.java), PendingIntent.FLAG_IMMUTABLE)
        manager.notify(1, builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(name)
            .setContentText(context.getString(R.string.notification_text)).setContentIntent(open).setAutoCancel(true).build())
    }

    private companion object {
        const val CHANNEL = "reminders"
    }
}
