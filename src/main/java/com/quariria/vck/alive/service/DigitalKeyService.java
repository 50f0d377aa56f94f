/*
 * Runs as a sticky foreground service whose notification is rebuilt from the starting intent on
 * every start command. onCreate registers the app's broadcast receivers and onDestroy unregisters
 * them, so the receivers live exactly as long as the service. A start command reads the
 * notification settings and the connection's VIN from the intent's extras when an intent is
 * present. It then takes the action from the keep-alive preferences and moves the service to the
 * foreground once the notification builder returns a notification.
 */
package com.quariria.vck.alive.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.quariria.vck.alive.log.AliveLogger;
import com.quariria.vck.alive.model.NotificationConfig;
import com.quariria.vck.alive.notification.NotificationBuilder;
import com.quariria.vck.alive.prefs.KeepAlivePrefs;
import com.quariria.vck.alive.receiver2.AliveReceiverManager;

/**
 * The keep-alive service: a foreground service showing the digital-key notification while the key SDK
 * keeps a vehicle connection; started and updated by {@link com.quariria.vck.alive.AliveKeeper}.
 */
public class DigitalKeyService extends Service {

    public static final String EXTRA_CONNECTION_VIN = "com.quariria.vck.alive.service.EXTRA_CONNECTION_VIN";

    private String actionName;
    private String connectionVin;

    @Override
    public void onCreate() {
        super.onCreate();
        AliveLogger.logDebug(DigitalKeyService.class, "onCreate");
        AliveReceiverManager.getInstance().registerReceivers(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The config starts from its own defaults, so a null intent or a missing extra keeps the
        // default id, icon and title.
        NotificationConfig config = new NotificationConfig();
        if (intent != null) {
            actionName = intent.getStringExtra("key_action_name");
            connectionVin = intent.getStringExtra(EXTRA_CONNECTION_VIN);
            config.setNotificationId(intent.getIntExtra("key_notification_id", config.getNotificationId()));
            config.setSmallIconId(intent.getIntExtra("key_notification_icon_id", config.getSmallIconId()));
            String title = intent.getStringExtra("key_notification_title");
            // A missing title extra leaves the default in place, while color and group key are
            // always overwritten and become null when absent.
            if (title != null) {
                config.setTitle(title);
            }
            config.setColor(intent.getStringExtra("key_notification_color"));
            config.setGroupKey(intent.getStringExtra("key_notification_group_key"));
            // Without the extra the notification is marked as the group summary.
            config.setGroupSummary(intent.getBooleanExtra("key_notification_group_summary", true));
        }
        // The action comes from stored preferences, not from the intent, so it is set even when
        // the intent is null.
        config.setAction(KeepAlivePrefs.getInstance(this).getNotificationAction());
        AliveLogger.logDebug(DigitalKeyService.class, "onStartCommand action: " + actionName + ", vin: " + connectionVin);

        Notification notification = NotificationBuilder.getInstance().buildNotification(this, config);
        // With no notification the service is not made foreground, but START_STICKY still has the
        // system restart it, with a null intent, if it is killed.
        if (notification != null) {
            startForeground(config.getNotificationId(), notification);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        AliveLogger.logDebug(DigitalKeyService.class, "onDestroy");
        AliveReceiverManager.getInstance().unregisterReceivers(this);
        // The true argument also removes the notification that startForeground posted.
        stopForeground(true);
        super.onDestroy();
    }
}
