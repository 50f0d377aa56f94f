/*
 * Static entry point that starts, refreshes and stops DigitalKeyService and stores its
 * notification settings in KeepAlivePrefs. Start and update both build an explicit intent carrying
 * the action name, the connection VIN and the currently stored notification settings. The config
 * methods therefore only affect services that are started or updated after those methods run. Stop
 * sends no extras. The keep-alive support flag is a separate stored boolean that this class only
 * reads and writes.
 */
package com.quariria.vck.alive;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.quariria.vck.alive.log.AliveLogger;
import com.quariria.vck.alive.log.NotificationEnabledChecker;
import com.quariria.vck.alive.prefs.KeepAlivePrefs;
import com.quariria.vck.alive.service.DigitalKeyService;
import com.quariria.vck.alive.service.ServiceHelper;

public class AliveKeeper {

    /**
     * Start the main service
     */
    public static void startMainService(Context context, String actionName, String connectionVin) {
        // When NotificationEnabledChecker reports that notifications are disabled, nothing is
        // started; only an error is logged, with an empty argument array.
        if (!NotificationEnabledChecker.isNotificationEnabled(context)) {
            AliveLogger.logError(AliveKeeper.class, new Object[]{});
            return;
        }
        AliveLogger.logDebug(AliveKeeper.class, "try to start main service");
        Intent serviceIntent = new Intent(context, DigitalKeyService.class);
        serviceIntent.putExtra("key_action_name", actionName);
        // These extra keys are literal strings that are repeated in updateMainService, so a rename
        // has to be made in both places.
        serviceIntent.putExtra("com.quariria.vck.alive.service.EXTRA_CONNECTION_VIN", connectionVin);
        initNotificationConfig(context, serviceIntent);

        // From API 26 on, startForegroundService is used. The started service then has to call
        // startForeground within a few seconds, or the system stops it with an error.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }

    /**
     * update main service
     *
     * @param context    上下文
     * @param actionName 动作名称
     * @param connectionVin 连接的车辆 vin
     */
    public static void updateMainService(Context context, String actionName, String connectionVin) {
        // Unlike startMainService, this skips the notification check and sends nothing unless
        // ServiceHelper reports SERVICE_FLAG enabled. When it does, the intent is identical to the
        // start intent, and delivering it to a running service hands that service the new action
        // and VIN.
        if (ServiceHelper.isServiceEnabled(context, ServiceHelper.SERVICE_FLAG)) {
            Intent serviceIntent = new Intent(context, DigitalKeyService.class);
            serviceIntent.putExtra("key_action_name", actionName);
            serviceIntent.putExtra("com.quariria.vck.alive.service.EXTRA_CONNECTION_VIN", connectionVin);
            initNotificationConfig(context, serviceIntent);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        }
    }

    /**
     * Stop the main service
     */
    public static void stopMainService(Context context) {
        AliveLogger.logDebug(AliveKeeper.class, "stopMainService");
        Intent serviceIntent = new Intent(context, DigitalKeyService.class);
        // stopService does nothing and returns false when the service is not running.
        context.stopService(serviceIntent);
    }

    /**
     * config notification action
     */
    public static void configAliveNotificationAction(Context context, String action) {
        // This setting is only stored; it is not among the extras that initNotificationConfig puts
        // on the intent.
        KeepAlivePrefs.getInstance(context).setNotificationAction(action);
    }

    /**
     * build notification color in
     * <p>
     * {@link #startMainService(Context, String, String)}
     * <p>
     * {@link #updateMainService(Context, String, String)}
     */
    public static void configAliveNotificationColor(Context context, String color) {
        KeepAlivePrefs.getInstance(context).setNotificationColor(color);
    }

    /**
     * build notification group info in
     * <p>
     * {@link #startMainService(Context, String, String)}
     * <p>
     * {@link #updateMainService(Context, String, String)}
     */
    public static void configAliveNotificationGroupInfo(Context context, String groupKey, boolean groupSummary) {
        KeepAlivePrefs.getInstance(context).setNotificationGroup(groupKey, groupSummary);
    }

    /**
     * build notification icon in
     * <p>
     * {@link #startMainService(Context, String, String)}
     * <p>
     * {@link #updateMainService(Context, String, String)}
     */
    public static void configAliveNotificationIconResId(Context context, int resId) {
        KeepAlivePrefs.getInstance(context).setNotificationIconId(resId);
    }

    /**
     * build notification id in
     * <p>
     * {@link #startMainService(Context, String, String)}
     * <p>
     * {@link #updateMainService(Context, String, String)}
     */
    public static void configAliveNotificationId(Context context, int id) {
        KeepAlivePrefs.getInstance(context).setNotificationId(id);
    }

    /**
     * build notification title in
     * <p>
     * {@link #startMainService(Context, String, String)}
     * <p>
     * {@link #updateMainService(Context, String, String)}
     */
    public static void configAliveNotificationTitle(Context context, String title) {
        KeepAlivePrefs.getInstance(context).setNotificationTitle(title);
    }

    // ===========================================================
    // Methods of Private
    // ===========================================================

    private static void initNotificationConfig(Context context, Intent intent) {
        KeepAlivePrefs prefs = KeepAlivePrefs.getInstance(context);

        // Six values are read fresh from prefs on each start or update, so the service receives
        // the latest stored configuration.
        intent.putExtra("key_notification_id", prefs.getNotificationId());
        intent.putExtra("key_notification_icon_id", prefs.getNotificationIconId());
        intent.putExtra("key_notification_title", prefs.getNotificationTitle());
        intent.putExtra("key_notification_color", prefs.getNotificationColor());

        intent.putExtra("key_notification_group_key", prefs.getNotificationGroupKey());
        intent.putExtra("key_notification_group_summary", prefs.isNotificationGroupSummary());
    }

    /**
     * Persists the monitor flag; within this class, only isSupportKeepAlive reads it.
     */
    public static void setSupportKeepAlive(Context context, boolean enabled) {
        KeepAlivePrefs.getInstance(context).setMonitorEnabled(enabled);
    }

    public static boolean isSupportKeepAlive(Context context) {
        return KeepAlivePrefs.getInstance(context).isMonitorEnabled();
    }
}
