/*
 * Tracks how many offline uses remain for one vehicle and keeps that count in SecureDbManager as
 * an OfflineUsage record. forVehicle loads the stored count, consume decrements it, and
 * refreshCount resets it from the vehicle's secure key or the configured default. Each of consume
 * and refreshCount writes the result back. isLocationEnabled is a separate static check on the
 * system location mode.
 */
package com.quariria.key.compat.stone.business.location;

import android.content.Context;
import android.provider.Settings;

import com.quariria.key.QuaririaSecureKeyManager;
import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.business.bean.QuaririaSecureKey;
import com.quariria.key.cache.AccountCache2;
import com.quariria.key.components.implementation.db.SecureDbManager;
import com.quariria.key.components.implementation.db.bean.OfflineUsage;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.SDKConfigManager;
import com.quariria.key.tools.DKString;
import com.quariria.key.tools.DataConversionCenter;

public final class OfflineCounter {

    private int count;
    private String vehicleId;

    public OfflineCounter() {
    }

    /**
     * Location mode 0 means off, and a missing setting also yields false.
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), "location_mode");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;

        }
        return locationMode != 0;
    }

    public static OfflineCounter forVehicle(String vehicleId) {
        return new OfflineCounter(vehicleId);
    }

    /**
     * The count never goes below 0, but the record is saved even when it was already 0.
     */
    public final void consume() {
        if (this.count > 0) {
            --this.count;
        }

        this.persistUsage();
    }

    public final void persistUsage() {
        OfflineUsage offlineUsage = new OfflineUsage();
        // The count is stored as a decimal string, and getCount parses it back with
        // DKString.toInt.
        offlineUsage.setOfflineUseNum(String.valueOf(this.count));
        offlineUsage.setVehicleId(this.vehicleId);
        SecureDbManager.getInstance().saveOfflineUsage(offlineUsage);
    }

    public final void refreshCount() {
        DKTAHelper2 dktaHelper = DKTAHelper2.getInstance();
        String vehicleId = this.vehicleId;

        QuaririaSecureKey key = null;
        // The key is read only when initialization status is 0. Otherwise the counter stays 0 and
        // the default applies. For example, a key counter of 5 gives 5, while a counter of 0 or no
        // key gives SDKConfigManager.getOfflineUsageTime().
        if (QuaririaSecureKeyManager.getInstance().getInitializationStatus() == 0) {
            byte[] keyBytes = DKTAHelper2.getKeyBytes(vehicleId);
            if (keyBytes != null) {
                key = DataConversionCenter.parseDataToQuaririaSecureKey(keyBytes);
            }
        }

        int counter = 0;
        if (key != null) {
            counter = key.getCounter();
        }

        LogUtils.i(this, "reset offline connect count:" + counter);
        this.count = counter > 0 ? counter : SDKConfigManager.getOfflineUsageTime();
        this.persistUsage();
    }

    private OfflineCounter(String vehicleId) {
        this.vehicleId = vehicleId;
        AccountCache2.getInstance().getKeyId2();
        // count is still 0 here, so this call always loads from the database.
        this.count = this.getCount();
    }

    public final int getCount() {
        // 0 doubles as "not loaded", so a stored count of 0 is re-read from the database on every
        // call. A missing record yields 0.
        if (this.count == 0) {
            OfflineUsage usage = SecureDbManager.getInstance().getOfflineUsage(this.vehicleId);
            this.count = usage == null ? 0 : DKString.toInt(usage.getOfflineUseNum());
        }
        return this.count;
    }

    /**
     * Does not persist. Call persistUsage afterwards to store the new value.
     */
    public final OfflineCounter setCount(int count) {
        this.count = count;
        return this;
    }
}
