/*
 * Static facade through which the rest of the SDK reads settings. Every getter but one forwards
 * straight to QuaririaSdkConfig. Some of them use other names there: getActivateType reads
 * getActivationType, getMTUSize reads getBleMtuSize, and getBlePeripheralPrefix reads
 * getBleNamePrefix. The BLE service UUID is the only value held here, as a fixed constant. This
 * class caches nothing, so each call returns whatever the config holds at that moment.
 */
package com.quariria.nokeeu.key.config;

import com.quariria.key.sdk.SDKFeature;

/**
 * Read side of {@link QuaririaSdkConfig} for the rest of the SDK.
 */
public class SDKConfigManager {
    /**
     * GATT service the vehicle's BLE module advertises.
     */
    private static final String BLE_SERVICE_UUID = "0000ffa0-0000-1000-8000-00805f9b34fb";

    public static int getGattVersion() {
        return QuaririaSdkConfig.getGattVersion();
    }

    public static int getBleAdvertisingType() {
        return QuaririaSdkConfig.getBleAdvertisingType();
    }

    public static int getBleLocationType() {
        return QuaririaSdkConfig.getBleLocationType();
    }

    public static int getBleNameType() {
        return QuaririaSdkConfig.getBleNameType();
    }

    public static int getPersonalizationSettingType() {
        return QuaririaSdkConfig.getPersonalizationSettingType();
    }

    public static int getActivateType() {
        return QuaririaSdkConfig.getActivationType();
    }

    public static int getRtcCalibrateType() {
        return QuaririaSdkConfig.getRtcCalibrateType();
    }

    public static int getMTUSize() {
        return QuaririaSdkConfig.getBleMtuSize();
    }

    /**
     * Not read from the config, so it cannot be changed at run time.
     */
    public static String getBleServiceUUID() {
        return BLE_SERVICE_UUID;
    }

    public static boolean isLegacyVersion() {
        return QuaririaSdkConfig.isLegacyVersion();
    }

    public static boolean isSupportDebug() {
        return QuaririaSdkConfig.isSupportDebug();
    }

    public static int getOfflineUsageTime() {
        return QuaririaSdkConfig.getOfflineUsageTime();
    }

    public static String getSdkServerPath() {
        return QuaririaSdkConfig.getSdkServerPath();
    }

    public static String getBlePeripheralPrefix() {
        return QuaririaSdkConfig.getBleNamePrefix();
    }

    /**
     * Returns the SDKFeature security type value exactly as the config holds it.
     */
    public static SDKFeature.FEATURE_SECURITY_TYPE getSecurityType() {
        return QuaririaSdkConfig.getSecurityType();
    }
}
