/*
 * Process-wide SDK settings kept in static fields with built-in defaults. Public setters let the
 * host change them, and package-private getters expose them to the rest of the config package.
 * Some setters filter their input: the GATT version accepts only 0 or 1, offline usage time
 * ignores negatives, and the MTU size ignores values of 0 or below, each leaving the old value in
 * place. The legacy flag and the security type start from BuildConfig values, and enablePKISupport
 * overwrites the security type with a fixed value.
 */
package com.quariria.nokeeu.key.config;

import com.quariria.nokeeu.BuildConfig;
import com.quariria.key.sdk.SDKFeature;

public class QuaririaSdkConfig {



    private static String sdkServerPath = "/v3/quariria/business_operation";
    private static int rtcCalibrateType = 0;
    private static int activationType = 0;
    private static int personalizationSettingType = 0;
    /**
     * Stays -1 until setGattVersion succeeds, because that setter only ever stores 0 or 1.
     */
    private static int gattVersion = -1;
    private static int offlineUsageTime = 50;

    private static int bleNameType = 0;
    private static int bleAdvertisingType = 0;
    private static int bleLocationType = 0;

    /**
     * Used until setBleMtuSize receives a positive value.
     */
    private static int bleMtuSize = 203;
    private static boolean supportAutoPair = false;

    private static String bleNamePrefix = "GAC";

    private static boolean legacyVersion = BuildConfig.FEATURE_IS_LEGACY_VERSION;

    private static boolean supportDebug = false;

    private static boolean enableHandshakeProtocol = false;
    private static int handshakeProtocolTimeOut = 3000;
    /**
     * The initial value comes from build configuration; enablePKISupport replaces it and no method
     * here restores the build value.
     */
    private static SDKFeature.FEATURE_SECURITY_TYPE securityType = BuildConfig.FEATURE_SECURITY_TYPE_2;

    public static void setEnableHandshakeProtocol(boolean enableHandshakeProtocol) {
        QuaririaSdkConfig.enableHandshakeProtocol = enableHandshakeProtocol;
    }

    /**
     * A one-way switch: once called, getSecurityType returns the PKI type for the rest of the
     * process, since nothing in this class assigns the field again.
     */
    public static void enablePKISupport() {
        securityType = SDKFeature.FEATURE_SECURITY_TYPE.QuariRiaTA_PKI;
    }

    static SDKFeature.FEATURE_SECURITY_TYPE getSecurityType() {
        return securityType;
    }

    public static void setSdkServerPath(String sdkServerPath) {
        QuaririaSdkConfig.sdkServerPath = sdkServerPath;
    }

    static String getSdkServerPath() {
        return sdkServerPath;
    }

    static int getRtcCalibrateType() {
        return rtcCalibrateType;
    }

    static int getActivationType() {
        return activationType;
    }

    static int getPersonalizationSettingType() {
        return personalizationSettingType;
    }

    public static void setHandshakeProtocolTimeOut(int handshakeProtocolTimeOut) {
        QuaririaSdkConfig.handshakeProtocolTimeOut = handshakeProtocolTimeOut;
    }

    public static void setRtcCalibrateType(int rtcCalibrateType) {
        QuaririaSdkConfig.rtcCalibrateType = rtcCalibrateType;
    }

    public static void setActivationType(int activationType) {
        QuaririaSdkConfig.activationType = activationType;
    }

    public static void setPersonalizationType(int personalizationSettingType) {
        QuaririaSdkConfig.personalizationSettingType = personalizationSettingType;
    }

    /**
     * Reports through a status code instead of throwing: 1 when the value is rejected and the
     * field kept, 0 when it is stored. For example, setGattVersion(2) returns 1 and getGattVersion
     * still reports the old value, or -1 if it was never set.
     */
    public static int setGattVersion(int gattVersion) {
        if (gattVersion != 0 && gattVersion != 1) {
            return 1;
        }
        QuaririaSdkConfig.gattVersion = gattVersion;
        return 0;
    }

    public static boolean isEnableHandshakeProtocol() {
        return enableHandshakeProtocol;
    }

    static int getGattVersion() {
        return gattVersion;
    }

    public static boolean supportAutoPair() {
        return supportAutoPair;
    }

    static int getOfflineUsageTime() {
        return offlineUsageTime;
    }

    /**
     * Zero is accepted and stored; only negative input is dropped silently, leaving the default of
     * 50 or the last valid value.
     */
    public static void setOfflineUsageTime(int offlineUsageTime) {
        if (offlineUsageTime < 0) {
            return;
        }
        QuaririaSdkConfig.offlineUsageTime = offlineUsageTime;
    }

    public static int getHandshakeProtocolTimeOut() {
        return handshakeProtocolTimeOut;
    }

    /**
     * Non-positive sizes are ignored without any signal to the caller, so setBleMtuSize(0) leaves
     * the size at 203 unless it was changed earlier.
     */
    public static void setBleMtuSize(int mtuSize) {
        if (mtuSize <= 0) {
            return;
        }
        QuaririaSdkConfig.bleMtuSize = mtuSize;
    }

    static int getBleMtuSize() {
        return bleMtuSize;
    }

    public static void setLegacyVersion(boolean legacyVersion) {
        QuaririaSdkConfig.legacyVersion = legacyVersion;
    }

    static boolean isLegacyVersion() {
        return legacyVersion;
    }

    public static void setSupportDebug(boolean supportDebug) {
        QuaririaSdkConfig.supportDebug = supportDebug;
    }

    public static void setSupportAutoPair(boolean supportAutoPair) {
        QuaririaSdkConfig.supportAutoPair = supportAutoPair;
    }

    static boolean isSupportDebug() {
        return supportDebug;
    }

    public static void setBleNamePrefix(String bleNamePrefix) {
        QuaririaSdkConfig.bleNamePrefix = bleNamePrefix;
    }

    static String getBleNamePrefix() {
        return bleNamePrefix;
    }

    public static void setBleLocationType(int bleLocationType) {
        QuaririaSdkConfig.bleLocationType = bleLocationType;
    }

    static int getBleLocationType() {
        return bleLocationType;
    }

    public static void setBleNameType(int bleNameType) {
        QuaririaSdkConfig.bleNameType = bleNameType;
    }

    static int getBleNameType() {
        return bleNameType;
    }

    public static void setBleAdvertisingType(int bleAdvertisingType) {
        QuaririaSdkConfig.bleAdvertisingType = bleAdvertisingType;
    }

    static int getBleAdvertisingType() {
        return bleAdvertisingType;
    }

}
