package com.quariria.key.xplan;

import com.quariria.key.QuaririaSecureKeyManager;
import com.quariria.key.global.ConnectGlobalDelegate;
import com.quariria.key.listener.VehicleConnectListener;
import com.quariria.key.xplan.key.XKeyManager;

/**
 * The xplan calls the WebView bridge makes: the vehicle connect listener, disconnect, and the
 * trust key of a vehicle (serial number) kept in the TA.
 */
public final class XKeyApi {

    private static final XKeyManager KEY_MANAGER = new XKeyManager();

    private XKeyApi() {
    }

    public static void setVehicleConnectListener(VehicleConnectListener listener) {
        ConnectGlobalDelegate.getIns().setVehicleConnectListener(listener);
    }

    public static void disconnectVehicle(String sn) {
        QuaririaSecureKeyManager.getInstance().disconnectVehicle(sn);
    }

    /** Whether the TA holds the key keyId for the vehicle. */
    public static boolean hasKey(String sn, String keyId) {
        return KEY_MANAGER.hasKey(sn, keyId);
    }

    /** The phone's public key for the vehicle, which the key download sends to the server. */
    public static String getDevicePublicKey(String sn) {
        return KEY_MANAGER.readDevicePublicKey(sn);
    }

    /** Stores the downloaded key (Base64 key metadata) for the vehicle. */
    public static boolean storeTrustKey(String sn, String keyMetaData) {
        return KEY_MANAGER.storeTrustKey(sn, keyMetaData);
    }
}
