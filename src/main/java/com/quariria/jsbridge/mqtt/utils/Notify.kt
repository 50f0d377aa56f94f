/*
 * Builds the ongoing notification for the MQTT push service; from API 26 it registers a
 * low-importance channel first, and below that it uses the builder without a channel.
 */
package com.quariria.jsbridge.mqtt.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

/**
 * Notifications of the MQTT push service.
 */
object Notify {
    private const val CHANNEL_ID = "quariria_mqtt"

    /**
     * The ongoing notification of the foreground push service; tapping it opens [intent].
     */
    @JvmStatic
    fun foregroundNotification(context: Context, title: String, intent: Intent, contentRes: Int): Notification {
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel with an id that already exists updates its name instead of adding
            // another, so each call can rename it to title.
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW)
            )
            Notification.Builder(context, CHANNEL_ID)
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(context)
        }
        // FLAG_IMMUTABLE is required from API 31; with request code 0 and FLAG_UPDATE_CURRENT,
        // each call replaces the extras of the earlier pending intent.
        val pending = PendingIntent.getActivity(
            context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        return builder
            .setContentTitle(title)
            .setContentText(context.getString(contentRes))
            .setSmallIcon(android.R.drawable.stat_notify_sync)
            .setContentIntent(pending)
            .setOngoing(true)
            .build()
    }
}
