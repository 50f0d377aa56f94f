/*
 * Eager singleton that turns enableCalibrateDebug's on/off flag into a three-byte command and
 * wraps it in a PKI or non-PKI inner ciphertext request for the given VIN. The vehicle property
 * loaded from the connector decides which wrapper is used. Both helpers check the same
 * preconditions in the same order: a null callback throws IllegalArgumentException, a non-zero
 * init status reports NOT_INIT, and a non-zero connection status reports VEHICLE_DISCONNECT
 * through onError.
 */
package com.quariria.key.debug;

import com.quariria.key.QuaririaSecureKeyManager;
import com.quariria.key.ble.bean.send.BleInnerCustomCiphertextRequest;
import com.quariria.key.ble.bean.send.BlePKIInnerCustomCiphertextRequest;
import com.quariria.key.business.InitBusiness2;
import com.quariria.key.business.connect.ConnectTool;
import com.quariria.key.business.auth.VehicleConnectManager2;
import com.quariria.key.callback.QuaririaCallback;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.exception.QuaririaException;

public class BleInnerCustomCiphertextBusiness {

    private final static String TAG = "BleInnerCustomCiphertextBusiness";

    private static BleInnerCustomCiphertextBusiness instance = new BleInnerCustomCiphertextBusiness();

    private BleInnerCustomCiphertextBusiness() {
    }

    public static BleInnerCustomCiphertextBusiness getInstance() {
        return instance;
    }

    /**
     * The callback is checked first, so a null one throws before any status is read; NOT_INIT
     * returns early, so a disconnected vehicle is not reported as well.
     */
    private void setCiphertextBleConfig(String vin, BleInnerCustomCiphertextRequest message, QuaririaCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("You must set callback");
        }

        // 1010: SDK not initialized
        if (InitBusiness2.getInstance().getInitStatus() != 0) {
            callback.onError(new QuaririaException(QuaririaErrorCode.NOT_INIT));
            return;
        }

        // 4006: vehicle not connected
        if (QuaririaSecureKeyManager.getInstance().getVehicleConnectionStatus(vin) != 0) {
            callback.onError(new QuaririaException(QuaririaErrorCode.VEHICLE_DISCONNECT));
        }
    }

    /**
     * Runs the same checks as the non-PKI helper and differs only in the request type it accepts.
     */
    private void setPKICiphertextBleConfig(String vin, BlePKIInnerCustomCiphertextRequest message, QuaririaCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("You must set callback");
        }

        if (InitBusiness2.getInstance().getInitStatus() != 0) {
            callback.onError(new QuaririaException(QuaririaErrorCode.NOT_INIT));
            return;
        }

        if (QuaririaSecureKeyManager.getInstance().getVehicleConnectionStatus(vin) != 0) {
            callback.onError(new QuaririaException(QuaririaErrorCode.VEHICLE_DISCONNECT));
        }
    }

    public void enableCalibrateDebug(String vin, boolean isEnable, QuaririaCallback callback) {
        byte[] command;
        // The two commands differ only in their first byte; the remaining two bytes are identical.
        if (isEnable) {
            command = new byte[]{0x03, 0x01, 0x00};
        } else {
            command = new byte[]{0x04, 0x01, 0x00};
        }

        // The connector and its vehicle property are fetched before any callback or init check
        // runs, because those checks live inside the helpers.
        if (ConnectTool.isPKI(VehicleConnectManager2.getInstance().getConnector(vin).loadVehicleProperty(vin))) {
            setPKICiphertextBleConfig(vin, new BlePKIInnerCustomCiphertextRequest(vin, command), callback);
        } else {
            setCiphertextBleConfig(vin, new BleInnerCustomCiphertextRequest(vin, command), callback);
        }
    }
}
