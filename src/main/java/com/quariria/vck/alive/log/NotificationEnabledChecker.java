/*
 * Reports whether notifications are allowed for this app, using NotificationManagerCompat on the
 * given context.
 */
package com.quariria.vck.alive.log;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class NotificationEnabledChecker {
    public static boolean isNotificationEnabled(Context context){
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
