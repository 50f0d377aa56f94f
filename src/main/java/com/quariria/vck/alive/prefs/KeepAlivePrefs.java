/*
 * Stores keep-alive settings in one private SharedPreferences file behind a lazily created
 * singleton: the monitor switch, the set of vehicle VINs, and notification fields that mirror
 * NotificationConfig. Each setter saves with apply, which writes to disk asynchronously. Each
 * getter returns a fixed default when its key is absent, and the notification defaults equal
 * NotificationConfig's field defaults. Both receivers read isMonitorEnabled before doing any work.
 */
package com.quariria.vck.alive.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quariria.vck.alive.R;

import java.util.HashSet;
import java.util.Set;

public class KeepAlivePrefs {
    private static final String FILE_NAME = "dk_keep_alive.sp";

    private static KeepAlivePrefs instance;


    /**
     * These strings are the keys saved on disk; changing one orphans any value already stored
     * under the old string.
     */
    private static final String

            KEY_ENABLE_MONITOR          = "key_enable_monitor",
            KEY_VEHICLE_VIN_SET         = "key_vehicle_vin_set",


    KEY_NOTIFICATION_GROUP_KEY      = "key_notification_group_key",
    KEY_NOTIFICATION_GROUP_SUMMARY  = "key_notification_group_summary",

    KEY_NOTIFICATION_COLOR          = "key_notification_color",
    KEY_NOTIFICATION_ICON_ID        = "key_notification_icon_id",
    KEY_NOTIFICATION_ID             = "key_notification_id",
    KEY_NOTIFICATION_TITLE          = "key_notification_title",
    KEY_NOTIFICATION_ACTION         = "key_notication_action";



    private SharedPreferences prefs;

    private KeepAlivePrefs(Context context){
        // The singleton keeps only this SharedPreferences object; a context passed to later
        // getInstance calls is ignored.
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static KeepAlivePrefs getInstance(Context context) {
        if (instance == null) {
            instance = new KeepAlivePrefs(context);
        }
        return instance;
    }


    public void setMonitorEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_ENABLE_MONITOR, enabled).apply();
    }

    public boolean isMonitorEnabled(){
        // Monitoring counts as on when it has never been set.
        return prefs.getBoolean(KEY_ENABLE_MONITOR, true);
    }

    public void setVehicleVinSet(Set<String> value) {
        prefs.edit().putStringSet(KEY_VEHICLE_VIN_SET, value).apply();
    }

    public Set<String> getVehicleVinSet() {
        // Under SharedPreferences rules the returned set must not be modified in place; copy it
        // and pass the new set to setVehicleVinSet.
        return prefs.getStringSet(KEY_VEHICLE_VIN_SET, new HashSet<String>());
    }



    /**
     * Two separate edits, each applied on its own, so a reader between them can see the new key
     * with the old summary flag.
     */
    public void setNotificationGroup(String key,boolean summary){
        prefs.edit().putString(KEY_NOTIFICATION_GROUP_KEY, key).apply();
        prefs.edit().putBoolean(KEY_NOTIFICATION_GROUP_SUMMARY, summary).apply();
    }
    public String getNotificationGroupKey() {
        return prefs.getString(KEY_NOTIFICATION_GROUP_KEY, "DigitalKey");
    }
    public boolean isNotificationGroupSummary() {
        return prefs.getBoolean(KEY_NOTIFICATION_GROUP_SUMMARY, true);
    }


    public void setNotificationColor(String color){
        prefs.edit().putString(KEY_NOTIFICATION_COLOR, color).apply();
    }
    public String getNotificationColor() {
        return prefs.getString(KEY_NOTIFICATION_COLOR, "");
    }


    public void setNotificationIconId(int iconId) {
        prefs.edit().putInt(KEY_NOTIFICATION_ICON_ID, iconId).apply();
    }
    public int getNotificationIconId() {
        return prefs.getInt(KEY_NOTIFICATION_ICON_ID, R.drawable.ic_dk_notification);
    }



    public void setNotificationId(int id) {
        prefs.edit().putInt(KEY_NOTIFICATION_ID, id).apply();
    }
    public int getNotificationId() {
        return prefs.getInt(KEY_NOTIFICATION_ID, 1024);
    }


    public void setNotificationTitle(String title) {
        prefs.edit().putString(KEY_NOTIFICATION_TITLE, title).apply();
    }
    public String getNotificationTitle() {
        return prefs.getString(KEY_NOTIFICATION_TITLE, "数字钥匙");
    }


    public void setNotificationAction(String action) {
        prefs.edit().putString(KEY_NOTIFICATION_ACTION, action).apply();
    }
    public String getNotificationAction() {
        return prefs.getString(KEY_NOTIFICATION_ACTION, "com.quariria.notification.ACTION");
    }

}
