/*
 * Builds the low-priority notification a service shows from a NotificationConfig, through an
 * eagerly created singleton. buildNotification sets the title, text, icon and optional color. It
 * returns null when the notification service is unavailable. On Android 8.0 and later it creates
 * the shared channel, unless AliveConstants.DEFAULT_VALUE is set. It attaches an activity
 * PendingIntent that createContentIntent builds from the config's action.
 */
package com.quariria.vck.alive.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import com.quariria.vck.alive.AliveConstants;
import com.quariria.vck.alive.model.NotificationConfig;

public class NotificationBuilder {

    private static NotificationBuilder instance = new NotificationBuilder();

    private NotificationBuilder() {
    }

    public static NotificationBuilder getInstance() {
        return instance;
    }

    public Notification buildNotification(Service service, NotificationConfig notificationConfig) {
        Notification.Builder builder = new Notification.Builder(service.getApplicationContext())
                .setContentTitle(notificationConfig.getTitle())
                .setContentText(notificationConfig.getContentText())
                .setPriority(Notification.PRIORITY_MIN)
                .setSmallIcon(notificationConfig.getSmallIconId())
                .setOngoing(false)
                .setShowWhen(false);

        String color = notificationConfig.getColor();
        // Only a seven-character value such as "#1A2B3C" is parsed; null, empty or short forms
        // like "#FFF" leave the default color.
        if (!TextUtils.isEmpty(color) && color.length() == 7) {
            builder.setColor(Color.parseColor(color));
        }

        NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return null;
        }
            
        // Channels exist from API 26. Android keeps one channel per id, so repeated builds reuse
        // it and at most refresh its name and description.
        if(!AliveConstants.DEFAULT_VALUE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = notificationConfig.getTitle();
            String description = "正在运行...";
            int importance = NotificationManager.IMPORTANCE_LOW;

            // This id must equal the one passed to setChannelId below; otherwise the notification
            // is posted to a channel that was never created.
            NotificationChannel mChannel = new NotificationChannel("com.quariria.notification.channel", name, importance);
            mChannel.setDescription(description);
            notificationManager.createNotificationChannel(mChannel);

            builder.setChannelId("com.quariria.notification.channel");
        }

        builder.setContentIntent(createContentIntent(service, notificationConfig.getAction()));

        return builder.build();
    }

    private PendingIntent createContentIntent(Context context, String action) {
        // A null or empty action falls back to the fixed default action.
        if (TextUtils.isEmpty(action)) {
            action = "com.quariria.notification.ACTION";
        }
        Intent intent = new Intent(action);
        // With request code 0 and the same action, repeated builds match the same PendingIntent.
        // FLAG_IMMUTABLE stops the sender's intent from being filled in when it is fired.
        return PendingIntent.getActivity(context, 0 , intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
