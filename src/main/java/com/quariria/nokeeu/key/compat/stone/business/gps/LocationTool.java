/*
 * Reports whether location is switched on by reading the secure LOCATION_MODE setting: any mode
 * but off gives true, and a missing setting gives false.
 */
package com.quariria.nokeeu.key.compat.stone.business.gps;

import android.content.Context;
import android.provider.Settings;

public class LocationTool {

    /**
     * 判断Location Providers是否可用
     *
     * @param context
     * @return true 可用, false 不可用
     */
    public static boolean isLocatGionEnabled(Context context) {
        try {
            int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }

    }
}
