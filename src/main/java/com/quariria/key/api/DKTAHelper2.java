/*
 * Forwards key operations to the bridge held by SecurityBridgeHolder and wraps the results. Most
 * methods turn a key id string into the bridge's key bytes through toKeyBytes and call one bridge
 * operation with any payload. They then wrap the OperationResult in an ApiResponse (data or no
 * data on success, an error code or message on failure) or return its raw data cast to byte[].
 * initialize resets the bridge and then installs the TA with the caller's callback. The few
 * instance methods are reached through the lazily created singleton and delegate to static ones.
 */
package com.quariria.key.api;

import android.content.Context;
import android.text.TextUtils;

import com.quariria.key.QuaririaSecureKeyManager;
import com.quariria.key.callback2.StatusCallback;
import com.quariria.key.error.ErrorCode2;
import com.quariria.key.response.ApiResponse;
import com.quariria.key.business.bean.QuaririaSecureKey;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.security.bridge.KeyMaterial;
import com.quariria.key.security.bridge.OperationResult;
import com.quariria.key.security.bridge.SecurityBridgeHolder;
import com.quariria.key.tools.ByteTools;
import com.quariria.key.tools.DKString;
import com.quariria.key.tools.DataConversionCenter;

import java.io.UnsupportedEncodingException;

public final class DKTAHelper2 {
    /**
     * volatile is what makes the double-checked locking in getInstance safe to publish, so a
     * thread that sees a non-null instance also sees it fully constructed.
     */
    private static volatile DKTAHelper2 instance;

    private DKTAHelper2() {
    }

    public static String getLibraryName() {
        return SecurityBridgeHolder.getInstance().getBridge().getTaInfo().getTaId();
    }

    public static boolean isReady(Context context) {
        return SecurityBridgeHolder.getInstance().getBridge().isInstalled(context);
    }

    public static String getVersion() {
        return SecurityBridgeHolder.getInstance().getBridge().getTaInfo().getTaVersion();
    }

    /**
     * A null callback throws IllegalArgumentException before the bridge is touched; resetBridge
     * runs first, so installTa goes to whatever bridge getBridge returns after the reset.
     */
    public static void initialize(Context context, StatusCallback statusCallback) {
        if (statusCallback == null) {
            throw new IllegalArgumentException("the callback can't be null");
        }
        SecurityBridgeHolder.getInstance().resetBridge();
        SecurityBridgeHolder.getInstance().getBridge().installTa(context, statusCallback);
    }

    /**
     * The unlocked first check skips the lock once the instance exists; the second check inside
     * the lock stops two threads that both saw null from each creating one.
     */
    public static DKTAHelper2 getInstance() {
        if (instance == null) {
            synchronized (DKTAHelper2.class) {
                if (instance == null) {
                    instance = new DKTAHelper2();
                }
            }
        }
        return instance;
    }

    /**
     * Success passes the bridge data into markSuccess; failure keeps only the bridge error code.
     */
    public static ApiResponse queryDigitalKey(String keyId) {
        OperationResult result = SecurityBridgeHolder.getInstance().getBridge().requestTicket(toKeyBytes(keyId));
        if (result.isSuccess()) {
            return new ApiResponse().markSuccess(result.getData());
        }
        return new ApiResponse().setCode(result.getErrorCode());
    }

    /**
     * Here the data is attached with setData after markSuccess rather than passed into
     * markSuccess.
     */
    public static ApiResponse getKeyStatus(String keyId) {
        OperationResult result = SecurityBridgeHolder.getInstance().getBridge().requestAuth(toKeyBytes(keyId));
        if (result.isSuccess()) {
            return new ApiResponse().markSuccess().setData(result.getData());
        }
        return new ApiResponse().setCode(result.getErrorCode());
    }

    /**
     * writeUUID and keyType reach the bridge's decryptData unchanged.
     */
    public static ApiResponse sendCommand(String keyId, byte[] writeUUID, int keyType) {
        OperationResult result = SecurityBridgeHolder.getInstance().getBridge().decryptData(toKeyBytes(keyId), writeUUID, keyType);
        if (result.isSuccess()) {
            return new ApiResponse().markSuccess().setData(result.getData());
        }
        return new ApiResponse().setCode(result.getErrorCode());
    }

    /**
     * Failure reports the bridge's message, not its error code; a null bytes throws
     * NullPointerException at bytes.length, which the catch turns into a message response.
     */
    public static ApiResponse sendCommandWithId(String keyId, byte[] bytes, short id) {
        try {
            // The id goes in front of the payload as two bytes
            byte[] byteSend = new byte[bytes.length + 2];
            System.arraycopy(ByteTools.shortToBytes(id, true), 0, byteSend, 0, 2);
            // For example, a 3-byte payload gives a 5-byte array: the id at indexes 0–1 and the
            // payload at 2–4.
            System.arraycopy(bytes, 0, byteSend, 2, bytes.length);
            OperationResult result = SecurityBridgeHolder.getInstance().getBridge().encryptData(toKeyBytes(keyId), byteSend);
            if (result.isSuccess()) {
                return new ApiResponse().markSuccess(result.getData());
            }
            return new ApiResponse().setMessage(result.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResponse().setMessage(e.getMessage());
        }
    }


    /**
     * Deletes the stored access token for the key; success carries no data.
     */
    public static ApiResponse resetKey(String keyId) {
        OperationResult result = SecurityBridgeHolder.getInstance().getBridge().deleteAccessToken(toKeyBytes(keyId));
        if (result.isSuccess()) {
            return new ApiResponse().markSuccess();
        }
        return new ApiResponse().setCode(result.getErrorCode());
    }

    /**
     * Passes data to the bridge's updateTicket; success carries no data.
     */
    public static ApiResponse updateKey(String keyId, byte[] data) {
        OperationResult result = SecurityBridgeHolder.getInstance().getBridge().updateTicket(toKeyBytes(keyId), data);
        if (result.isSuccess()) {
            return new ApiResponse().markSuccess();
        }
        return new ApiResponse().setCode(result.getErrorCode());
    }

    /**
     * Stores data and response through the bridge's storeAccessKey; any exception from the bridge
     * becomes a message response instead of propagating.
     */
    public static ApiResponse encryptData(String keyId, byte[] data, byte[] response) {
        try {
            OperationResult result = SecurityBridgeHolder.getInstance().getBridge().storeAccessKey(toKeyBytes(keyId), data, response);
            if (result.isSuccess()) {
                return new ApiResponse().markSuccess();
            }
            return new ApiResponse().setCode(result.getErrorCode());
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResponse().setMessage(e.getMessage());
        }
    }

    /**
     * Returns the bridge data cast to byte[] whether or not the call succeeded, so callers see
     * failure only through what that data holds; any exception, including a ClassCastException on
     * non-byte data, gives null.
     */
    public static byte[] decryptData(String keyId, byte[] data, byte[] response, boolean use) {
        try {
            OperationResult result = SecurityBridgeHolder.getInstance().getBridge().encryptNetworkData(toKeyBytes(keyId), data, response, use);
            return (byte[]) result.getData();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * skKey becomes the sign key, lockKey the enc key and bytes the public key of the KeyMaterial
     * given to storeTaKey.
     */
    public static ApiResponse storeKey(String accessKey, byte[] skKey, byte[] lockKey, byte[] bytes) {
        try {
            KeyMaterial keyMaterial = new KeyMaterial();
            keyMaterial.setSignKey(skKey);
            keyMaterial.setEncKey(lockKey);
            keyMaterial.setPublicKey(bytes);
            OperationResult result = SecurityBridgeHolder.getInstance().getBridge().storeTaKey(toKeyBytes(accessKey), keyMaterial);
            if (result.isSuccess()) {
                LogUtils.i("DKTAHelper", "Store key success!");
                return new ApiResponse().markSuccess();
            }
            LogUtils.e("DKTAHelper", "Store key failed!");
            return new ApiResponse().setCode(result.getErrorCode());
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResponse().setMessage(e.getMessage());
        }
    }

    /**
     * Context is only checked here, never passed on; a null context or a null or empty keyId
     * returns a message response without calling the bridge.
     */
    public static ApiResponse deleteDigitalKey(Context context, String keyId) {
        if (context == null || TextUtils.isEmpty(keyId)) {
            return new ApiResponse().setMessage("The input is error");
        }
        LogUtils.d("DKTAHelper", "deleteDigitalKey:" + DKString.captchaString(keyId));
        try {
            OperationResult result = SecurityBridgeHolder.getInstance().getBridge().deleteTaKey(toKeyBytes(keyId));
            if (result.isSuccess()) {
                return new ApiResponse().markSuccess();
            }
            return new ApiResponse().setCode(result.getErrorCode());
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResponse().setMessage(e.getMessage());
        }
    }

    /**
     * An unknown key returns UN_EXIST_KEY before the bridge is asked to decrypt; any decrypt
     * failure maps to ErrorCode2.INPUT, dropping the bridge's own code.
     */
    public final ApiResponse processKeyData(String accessKey, byte[] objects) {
        if (!hasKey(accessKey)){
            return new ApiResponse().setCode(ErrorCode2.UN_EXIST_KEY.getCode());
        }
        byte[] keyData = toKeyBytes(accessKey);
        OperationResult result = SecurityBridgeHolder.getInstance().getBridge().decryptDataDefault(keyData, objects);
        if (result.isSuccess()) {
            return new ApiResponse().markSuccess(result.getData());
        }
        return new ApiResponse().setCode(ErrorCode2.INPUT.getCode());
    }

    /**
     * A key counts as present only when getKeyInfo yields a non-empty byte array; null or zero
     * length means absent.
     */
    private static boolean hasKey(String keyId){
        OperationResult result = SecurityBridgeHolder.getInstance().getBridge().getKeyInfo(toKeyBytes(keyId));
        byte[] data = (byte[]) result.getData();
        return data!=null && data.length > 0;
    }

    // Upper-cased UTF-8 key id followed by a single space byte
    public static byte[] toKeyBytes(String keyId) {
        // A null or empty id yields a zero-length array, not null, and the bridge receives that.
        byte[] tail = {0x20};
        byte[] merge = new byte[0];
        if (TextUtils.isEmpty(keyId)) {
            return merge;
        }
        try {
            // toUpperCase uses the default locale; UTF-8 is always available, and if the encoding
            // threw, merge would stay empty.
            byte[] bytes = keyId.toUpperCase().getBytes("utf-8");
            // For example, "ab1" gives bytes 'A', 'B', '1' then 0x20: four bytes in all.
            merge = new byte[bytes.length + 1];
            System.arraycopy(bytes, 0, merge, 0, bytes.length);
            System.arraycopy(tail, 0, merge, bytes.length, 1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return merge;
    }

    /**
     * Returns null unless the manager's initialization status is 0 and the bridge returns key
     * info; the bytes are then parsed by DataConversionCenter.
     */
    public static QuaririaSecureKey getSecureKey(String keyId) {
        if (QuaririaSecureKeyManager.getInstance().getInitializationStatus() != 0) {
            return null;
        }
        OperationResult result = SecurityBridgeHolder.getInstance().getBridge().getKeyInfo(toKeyBytes(keyId));
        byte[] bytes = (byte[]) result.getData();
        if (bytes == null) {
            return null;
        }
        return DataConversionCenter.parseDataToQuaririaSecureKey(bytes);
    }

    /**
     * Returns the signature bytes from requestAccessSignature, or null when anything throws.
     */
    public static byte[] computeMac(String keyId, byte[] data) {
        try {
            OperationResult result = SecurityBridgeHolder.getInstance().getBridge().requestAccessSignature(toKeyBytes(keyId), data);
            return (byte[]) result.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * No exception handling here, so bridge errors or a non-byte[] data value propagate to the
     * caller.
     */
    public static byte[] readKeyData(String keyId) {
        OperationResult result = SecurityBridgeHolder.getInstance().getBridge().getAccessToken(toKeyBytes(keyId));
        return (byte[]) result.getData();
    }

    /**
     * The vehicle's stored access token (the same bytes as readKeyData), sent with each signed
     * cloud request.
     */
    public byte[] loadSession(String vehicleId) {
        return readKeyData(vehicleId);
    }

    /**
     * Encrypts (flag true) a request body for the cloud with the vehicle's access key and the
     * nonce; null on failure, as decryptData.
     */
    public byte[] encryptData(String vehicleId, byte[] nonce, byte[] data, boolean flag) {
        // Arguments map in order: nonce goes in as data, data as response, flag as use.
        return decryptData(vehicleId, nonce, data, flag);
    }

    /**
     * Same getKeyInfo data that hasKey and getSecureKey read, returned raw and possibly null.
     */
    public static byte[] readKeyBytes(String keyId) {
        OperationResult result = SecurityBridgeHolder.getInstance().getBridge().getKeyInfo(toKeyBytes(keyId));
        return (byte[]) result.getData();
    }

    /**
     * Raw getKeyEdf data for the key; no exception handling.
     */
    public static byte[] readKeyRecord(String keyId){
        OperationResult result = SecurityBridgeHolder.getInstance().getBridge().getKeyEdf(toKeyBytes(keyId));
        return (byte[]) result.getData();
    }

    /**
     * The stored key record of a key id given in hex (the full-auth steps name it so); the same
     * bytes as readKeyBytes.
     */
    public byte[] getStoredKey(String keyIdHex) {
        return readKeyBytes(keyIdHex);
    }

    /**
     * The stored key record of the vehicle's key; the same bytes as readKeyBytes.
     */
    public static byte[] getKeyBytes(String keyId) {
        return readKeyBytes(keyId);
    }
}
