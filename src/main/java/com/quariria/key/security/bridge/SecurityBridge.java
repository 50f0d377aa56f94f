/*
 * Defines every security operation the app calls, with defaults that do nothing: methods return
 * null, isInstalled returns false and installTa never calls its callback. SecurityEngineBridge and
 * SessionBridge override all of them between them, and SecurityBridgeHolder hands out a
 * SessionBridge, so these defaults only apply to a subclass that leaves a method out.
 */
package com.quariria.key.security.bridge;

import android.content.Context;

import com.quariria.key.callback2.StatusCallback;

/**
 * 安全层桥接代理，提供适配底层安全引擎的接口调度
 */
public class SecurityBridge {

    public TaInfo getTaInfo() {
        return null;
    }

    public OperationResult decryptData(byte[] vehicleId, byte[] data, int type) {
        return null;
    }

    /**
     * The override passes the third array to the engine as the signed access key, whatever this
     * parameter is called.
     */
    public OperationResult storeAccessKey(byte[] vehicleId, byte[] accessKey, byte[] publicKey) {
        return null;
    }

    public OperationResult requestAuth(byte[] vehicleId) {
        return null;
    }

    public OperationResult getAccessToken(byte[] vehicleId) {
        return null;
    }

    public void installTa(Context context, StatusCallback callback) {
    }

    public OperationResult storeTaKey(byte[] vehivleId, KeyMaterial keyMaterial) {
        return null;
    }

    public OperationResult requestTicket(byte[] vehicleId) {
        return null;
    }

    public OperationResult deleteTicket(byte[] vehicleId) {
        return null;
    }

    public OperationResult deleteTaKey(byte[] vehicleId) {
        return null;
    }

    public OperationResult verifyTicket(byte[] vehicleId, byte[] data) {
        return null;
    }

    /**
     * The override treats this array as a vehicle id and converts it with ByteTools before asking
     * the engine; getKeyEdf below does the same with its keyId.
     */
    public OperationResult getKeyInfo(byte[] keyInfo) {
        return null;
    }

    public OperationResult requestSession(byte[] vehicleId, byte[] data) {
        return null;
    }

    public OperationResult verifySession(byte[] vehicleId, byte[] data) {
        return null;
    }

    public OperationResult requestAccessSignature(byte[] vehicleId, byte[] signature) {
        return null;
    }

    public OperationResult updateTicket(byte[] vehicleId, byte[] ticket) {
        return null;
    }

    public boolean isInstalled(Context context) {
        return false;
    }

    public OperationResult encryptData(byte[] vehicleId, byte[] data) {
        return null;
    }

    public OperationResult decryptDataDefault(byte[] vehicleId, byte[] data) {
        return null;
    }

    public OperationResult getKeyEdf(byte[] keyId) {
        return null;
    }

    public OperationResult encryptNetworkData(byte[] vehicleId, byte[] data, byte[] extraData, boolean flag) {
        return null;
    }

    public OperationResult deleteAccessToken(byte[] vehicleId) {
        return null;
    }

}
