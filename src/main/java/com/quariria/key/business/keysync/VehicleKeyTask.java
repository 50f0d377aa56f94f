/*
 * Runs one vehicle's key checks along two paths. As a Runnable, each run sends the stored command
 * bytes to the vehicle through DKTAHelper2, logs the hex reply with throttling, and hands the raw
 * reply to that vehicle's connector. The static methods serve key checks: fetchKeysToDelete asks
 * the server for keys to remove and stores them packed in VehicleCache, sendInvalidKeys writes
 * that buffer for the same vehicle id over BLE, checkKeyOnline maps the server's key state to a
 * result, and checkLocalKey validates the key stored on the device. All static methods except
 * fetchKeysToDelete report through the supplied KeyCheckCallback, and the two delete steps also
 * send analytics events.
 */
package com.quariria.key.business.keysync;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quariria.key.QuaririaSecureKeyManager;
import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.response.ApiResponse;
import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.recv.InvalidKeysDelResponse;
import com.quariria.key.ble.bean.send.InvalidKeysSendToVehicleRequest;
import com.quariria.key.ble.response.BleDataSender;
import com.quariria.key.ble.response.DataCallback;
import com.quariria.key.business.SecureKeyManager;
import com.quariria.key.business.auth.VehicleCache;
import com.quariria.key.business.auth.VehicleConnectManager2;
import com.quariria.key.business.bean.QuaririaSecureKey;
import com.quariria.key.business.bean.QuaririaVehicleProperty;
import com.quariria.key.cache.ContextCache;
import com.quariria.key.components.dependence.analytics.AnalyticsEvents;
import com.quariria.key.components.dependence.analytics.AnalyticsManager;
import com.quariria.key.components.dependence.ble.gatt.callback.BleWriteCallback;
import com.quariria.key.components.dependence.ble.gatt.device.BleDevice2;
import com.quariria.key.components.dependence.ble.gatt.exception.BleWriteException;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.key.components.implementation.http.enums.NotificationOperationType;
import com.quariria.key.components.implementation.http.request.GetKeyStateRequest;
import com.quariria.key.components.implementation.http.request.GetNeedToDelKeysRequest;
import com.quariria.key.components.implementation.http.response.GetKeyStateResponse;
import com.quariria.key.components.implementation.http.response.GetNeedDelResponse;
import com.quariria.key.components.implementation.http.response.bean.KeyStatusBean;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.components.implementation.request.RequestCenter2;
import com.quariria.key.compat.stone.business.location.OfflineCounter;
import com.quariria.key.exception.QuaririaException;
import com.quariria.key.factory.BleServiceFactory;
import com.quariria.key.tools.ByteTools;
import com.quariria.key.tools.DataConversionCenter;
import com.quariria.key.tools.NetTool;

import java.util.ArrayList;
import java.util.List;

/**
 * The counter and last state persist between runs, so one instance tracks the reply history of
 * whatever vehicle id it currently holds.
 */
public final class VehicleKeyTask implements Runnable {
    /**
     * Command bytes sent unchanged to the vehicle on every run.
     */
    private byte[] keyData;
    private String vehicleId;
    /**
     * Countdown that forces a state log once every ten runs; the no-arg constructor leaves it at
     * 0, so its first run decrements to -1 and resets it to 10 without the counter forcing a log
     * (the empty lastState still does).
     */
    private int stateCounter;
    /**
     * Hex string of the previous reply, used to detect changes; it is empty before the first
     * successful run, which forces the first log.
     */
    private String lastState;

    public VehicleKeyTask() {
    }

    /**
     * Starting the counter at 10 makes the first run log its state.
     */
    public VehicleKeyTask(String vehicleId, byte[] keyData) {
        this.stateCounter = 10;
        this.keyData = keyData;
        this.vehicleId = vehicleId;
    }

    public final void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public final void setKeyData(byte[] keyData) {
        this.keyData = keyData;
    }

    @Override
    public final void run() {
        // Without a vehicle id there is no target for the command, so the run only logs and ends.
        if (TextUtils.isEmpty(this.vehicleId)) {
            LogUtils.e("ParseVehicleInfoRunnable", "车辆未连接，无法解析车辆信息");
            return;
        }
        DKTAHelper2.getInstance();
        // Sends keyData for this vehicle with the fixed argument 2; on success the reply bytes
        // come back as the response data.
        ApiResponse response = DKTAHelper2.sendCommand(this.vehicleId, this.keyData, 2);
        if (response.isSuccess() && response.getData() != null) {
            byte[] vehicleInfo = (byte[]) response.getData();
            // Replies shorter than 3 bytes are rejected and never reach the connector.
            if (vehicleInfo == null || vehicleInfo.length < 3) {
                LogUtils.e("ParseVehicleInfoRunnable", "解析车辆信息出错：" + this.vehicleId);
                return;
            }
            String state = ByteTools.hexBytes2String(vehicleInfo);
            // the state is logged when it changes and at least once every ten runs
            if (TextUtils.isEmpty(this.lastState) || (state != null && !state.equals(this.lastState)) || this.stateCounter == 10) {
                LogUtils.d("ParseVehicleInfoRunnable", this.vehicleId + "  state :" + state);
            }
            // Trace from 10: run 1 logs and leaves 9, runs 2 to 10 bring it to 0, which resets it
            // to 10, so run 11 logs again even if the state never changed.
            this.stateCounter--;
            if (this.stateCounter <= 0) {
                this.stateCounter = 10;
            }
            this.lastState = state;
            // The connector's result is used directly, so a connector must exist for this vehicle
            // id; it receives the raw bytes, not the hex string.
            VehicleConnectManager2.getInstance().getConnector(this.vehicleId).onVehicleInfoReceived(this.vehicleId, vehicleInfo);
            return;
        }
        // Reached when the command failed or returned no data.
        LogUtils.e("ParseVehicleInfoRunnable", "解析车辆信息出错：" + this.vehicleId);
    }

    /**
     * Writes the packed buffer that fetchKeysToDelete stored to the vehicle over BLE and reports
     * one status code: OK only when the vehicle's reply says success, and FAILED on a write
     * failure, a negative reply or a reply error.
     */
    public static void sendInvalidKeys(final String vehicleId, BleDevice2 device, final KeyCheckCallback keyCheckCallback) {
        byte[] pendingDelete = VehicleCache.getInstance().getPendingDelete(vehicleId);
        // The key list goes only into analytics events, not into the request.
        final List invalidKeys = VehicleCache.getInstance().getInvalidKeys(vehicleId);
        // An empty buffer means there is nothing to delete; it is reported as PARAMETER_WRONG
        // without using BLE.
        if (pendingDelete.length == 0) {
            keyCheckCallback.onStatusCode(QuaririaErrorCode.PARAMETER_WRONG);
            return;
        }
        InvalidKeysSendToVehicleRequest request = new InvalidKeysSendToVehicleRequest();
        request.setVehicleId(vehicleId);
        request.setNeedDelKeys(pendingDelete);
        ((BleDataSender) BleServiceFactory.getInstance().getOrCreate(vehicleId)).send(device, request, new BleWriteCallback() {
            @Override
            public final void onWriteSuccess(int index, int count, byte[] data) {
                // A successful write only logs; the status code is reported once the reply
                // arrives.
                LogUtils.i("DigitalKeyManager", "write invalid keys to vehicle success");
            }

            @Override
            public final void onWriteFailure(BleWriteException exception) {
                LogUtils.i("DigitalKeyManager", "write invalid keys to vehicle failure");
                keyCheckCallback.onStatusCode(QuaririaErrorCode.FAILED);
                AnalyticsManager.getInstance();
                // Analytics success flag "0", with the BLE write error code as the reason.
                AnalyticsEvents.reportInvalidKeysSend(vehicleId, invalidKeys, "0", exception.getErrorCode() + "");
            }
        }, new DataCallback() {
            @Override
            public final void onResponse(Object result, BleWholeProtocol protocol) {
                // The result is cast straight to InvalidKeysDelResponse, so the reply for this
                // request must arrive as that type.
                InvalidKeysDelResponse response = (InvalidKeysDelResponse) result;
                if (response.isSuccess()) {
                    LogUtils.i("DigitalKeyManager", "write invalid keys to vehicle response success");
                    keyCheckCallback.onStatusCode(QuaririaErrorCode.OK);
                    AnalyticsManager.getInstance();
                    // Success flag "1" with reason "0".
                    AnalyticsEvents.reportInvalidKeysSend(vehicleId, invalidKeys, "1", "0");
                    return;
                }
                keyCheckCallback.onStatusCode(QuaririaErrorCode.FAILED);
                AnalyticsManager.getInstance();
                // The failure reason is the short read from offset 0 of the vehicle's fail-reason
                // bytes.
                AnalyticsEvents.reportInvalidKeysSend(vehicleId, invalidKeys, "0", ByteTools.getShort(response.getFailReason(), 0) + "");
            }

            @Override
            public final void onError(BleException2 exception) {
                LogUtils.i("DigitalKeyManager", "write invalid keys to vehicle response fail");
                keyCheckCallback.onStatusCode(QuaririaErrorCode.FAILED);
                AnalyticsManager.getInstance();
                // Here the reason is parsed from the exception's error data, which is cast to
                // String.
                AnalyticsEvents.reportInvalidKeysSend(vehicleId, invalidKeys, "0", ByteTools.getShort((String) exception.getErrorData()) + "");
            }
        });
    }

    /**
     * Asks the server for one key's state and maps it to onKeyStatus: states 0 and 2 are valid,
     * states 1, 3, 4 to 5 and 6 to 7 each get their own error code, and any other state gets 2017.
     */
    public static void checkKeyOnline(final String keyInfoId, final String vehicleId, final KeyCheckCallback keyCheckCallback) {
        GetKeyStateRequest request = new GetKeyStateRequest();
        request.setKeyInfoId(keyInfoId);
        request.setVehicleId(vehicleId);
        RequestCenter2.getKeyState(request, new DisposeDataListener() {
            @Override
            public final void onSuccess(Object result) {
                KeyStatusBean data = ((GetKeyStateResponse) result).getData();
                // A response without data counts as a failed check with code 3003.
                if (data == null) {
                    LogUtils.d("DigitalKeyManager", "online check key fail");
                    keyCheckCallback.onKeyStatus(false, null, new QuaririaException(3003));
                    return;
                }
                LogUtils.d("DigitalKeyManager", "online check key status:  " + data.getKeyState());
                switch (data.getKeyState()) {
                    case 0:
                        ArrayList keyInfoIds = new ArrayList();
                        keyInfoIds.add(keyInfoId);
                        // State 0 first tells the server the key is installed on the phone, then
                        // is treated like state 2.
                        SecureKeyManager.pushKeyStatus(vehicleId, keyInfoIds, NotificationOperationType.INSTALLINMOBILE, "success", null);
                        // fall through: the key is valid
                    case 2:
                        keyCheckCallback.onKeyStatus(true, data, new QuaririaException(0));
                        return;
                    case 1:
                        keyCheckCallback.onKeyStatus(false, data, new QuaririaException(2012));
                        return;
                    case 3:
                        keyCheckCallback.onKeyStatus(false, data, new QuaririaException(2016));
                        return;
                    case 4:
                    case 5:
                        keyCheckCallback.onKeyStatus(false, data, new QuaririaException(2009));
                        return;
                    case 6:
                    case 7:
                        keyCheckCallback.onKeyStatus(false, data, new QuaririaException(2011));
                        return;
                    default:
                        keyCheckCallback.onKeyStatus(false, data, new QuaririaException(2017));
                        return;
                }
            }

            @Override
            public final void onFailure(OkHttpException okHttpException) {
                LogUtils.d("DigitalKeyManager", "在线验证钥匙状态时接口返回异常： errorCode == " + okHttpException.getErrorCode() + ",errorMessage == " + okHttpException.getErrorMessage());
                // A service exception reports isSuccess true with code 3003, unlike the
                // missing-data case, which reports false with the same code; any other failure
                // passes on the HTTP error code and text.
                if (okHttpException.isServiceException()) {
                    keyCheckCallback.onKeyStatus(true, null, new QuaririaException(3003));
                } else {
                    keyCheckCallback.onKeyStatus(false, null, new QuaririaException(okHttpException.getErrorCode(), okHttpException.toString()));
                }
            }
        });
    }

    /**
     * Fetches the ids of keys to remove and stores them packed in VehicleCache for
     * sendInvalidKeys; results go only to the cache and analytics, and keyCheckCallback is not
     * invoked.
     */
    public static void fetchKeysToDelete(final String vehicleId, String keyInfoId, final KeyCheckCallback keyCheckCallback) {
        GetNeedToDelKeysRequest request = new GetNeedToDelKeysRequest();
        // An empty key id returns at once, with no request, no cache change and no analytics.
        if (TextUtils.isEmpty(keyInfoId)) {
            return;
        }
        request.setKeyInfoId(keyInfoId);
        request.setVehicleId(vehicleId);
        RequestCenter2.getNeedToDelKeys(request, new DisposeDataListener() {
            @Override
            public final void onSuccess(Object result) {
                GetNeedDelResponse response = (GetNeedDelResponse) result;
                // Only a code-0 response with a non-empty id list is packed; every other response
                // clears the pending buffer.
                if (response != null && response.getCode() == 0 && response.getData() != null && response.getData().getKeyInfoIds() != null && response.getData().getKeyInfoIds().size() > 0) {
                    List<String> keyInfoIds = response.getData().getKeyInfoIds();
                    String targetVehicleId = vehicleId;
                    int totalLength = 0;
                    for (String id : keyInfoIds) {
                        // Each id is a hex string, so it adds half its length in bytes; for
                        // example "A1B2" adds 2.
                        totalLength += id.length() / 2;
                    }
                    // each entry: index (1 byte), id length (2 bytes), id bytes
                    byte[] packed = new byte[(keyInfoIds.size() * 3) + totalLength];
                    // Example with ids "A1B2" and "C3": the buffer is 2*3+3 = 9 bytes, with entry
                    // 0 at bytes 0 to 4 (00, two length bytes for 2, A1 B2) and entry 1 at bytes 5
                    // to 8 (01, two length bytes for 1, C3).
                    int offset = 0;
                    for (int index = 0; index < keyInfoIds.size(); index++) {
                        // The index is cast to a byte, which keeps its low 8 bits.
                        byte[] indexByte = {(byte) index};
                        byte[] idBytes = ByteTools.hexStringToBytes(keyInfoIds.get(index));
                        byte[] lengthBytes = ByteTools.shortToBytes((short) idBytes.length, true);
                        System.arraycopy(indexByte, 0, packed, offset, 1);
                        int lengthOffset = offset + 1;
                        System.arraycopy(lengthBytes, 0, packed, lengthOffset, lengthBytes.length);
                        System.arraycopy(idBytes, 0, packed, lengthOffset + lengthBytes.length, idBytes.length);
                        // The offset advances by the lengths actually written, which match the
                        // 3-plus-id sizing while the length field is two bytes and each id has an
                        // even number of hex digits.
                        offset += lengthBytes.length + 1 + idBytes.length;
                    }
                    // Replaces any earlier buffer for this vehicle.
                    VehicleCache.getInstance().setPendingDelete(targetVehicleId, packed);
                    AnalyticsManager.getInstance();
                    AnalyticsEvents.reportKeyInfoResult(vehicleId, keyInfoIds, "0", "0");
                    return;
                }
                AnalyticsManager.getInstance();
                // Failure flag "1", with the response code as the reason.
                AnalyticsEvents.reportKeyInfoResult(vehicleId, null, "1", response.getCode() + "");
                // Clears the stored buffer for this vehicle, so earlier ids are no longer pending.
                VehicleCache.getInstance().setPendingDelete(vehicleId, null);
                LogUtils.d("DigitalKeyManager", "获取需要删除的钥匙失败或者没有需要删除的钥匙，errorCode == " + response.getCode());
            }

            @Override
            public final void onFailure(OkHttpException okHttpException) {
                LogUtils.d("TestUiActivity", "获取需要删除的钥匙失败：" + okHttpException.getErrorCode());
                AnalyticsManager.getInstance();
                // A transport failure leaves the cached buffer unchanged.
                AnalyticsEvents.reportKeyInfoResult(vehicleId, null, "0", okHttpException.getErrorCode() + "");
            }
        });
    }

    /**
     * Validates the stored key and reports it through onResult; success needs stored bytes,
     * initialization status 0, a parsed key with a non-empty id, and either network access or a
     * positive offline count for this vehicle.
     */
    public static void checkLocalKey(QuaririaVehicleProperty quaririaVehicleProperty, KeyCheckCallback keyCheckCallback) {
        String vehicleId = quaririaVehicleProperty.getVehicleId();
        boolean hasLocalKey = false;
        DKTAHelper2.getInstance();
        byte[] localKey = DKTAHelper2.readKeyBytes(vehicleId);
        // Null or empty key bytes end the check with KEY_NON_EXISTENT.
        if (!(localKey != null && localKey.length > 0)) {
            LogUtils.d("AESKeyManager", "local key not exit");
            keyCheckCallback.onResult(false, "", new QuaririaException(QuaririaErrorCode.KEY_NON_EXISTENT));
            return;
        }
        DKTAHelper2.getInstance();
        QuaririaSecureKey quaririaSecureKey = null;
        // The key is read again only when initialization status is 0; otherwise hasLocalKey stays
        // false, nothing is parsed, and the null key below reports KEY_NON_EXISTENT.
        if (QuaririaSecureKeyManager.getInstance().getInitializationStatus() == 0 && (localKey = DKTAHelper2.readKeyBytes(vehicleId)) != null) {
            hasLocalKey = true;
        }
        if (hasLocalKey) {
            quaririaSecureKey = DataConversionCenter.parseDataToQuaririaSecureKey(localKey);
        }
        if (quaririaSecureKey == null) {
            LogUtils.d("AESKeyManager", "get local key ： null");
            keyCheckCallback.onResult(false, "", new QuaririaException(QuaririaErrorCode.KEY_NON_EXISTENT));
            return;
        }
        String keyId = quaririaSecureKey.getKeyId();
        if (TextUtils.isEmpty(keyId)) {
            keyCheckCallback.onResult(false, "", new QuaririaException(QuaririaErrorCode.KEY_NON_EXISTENT));
            return;
        }
        // Without a network the key is still allowed while OfflineCounter gives a positive count;
        // a count of 0 reports NETWORK_ABNORMAL but still passes the key id.
        boolean isNetOK = NetTool.isNetOK(ContextCache.getInstance().getAppContext());
        if (!isNetOK) {
            int offlineCount = OfflineCounter.forVehicle(vehicleId).getCount();
            LogUtils.i("AESKeyManager", "offline number：" + offlineCount);
            if (offlineCount <= 0) {
                keyCheckCallback.onResult(false, keyId, new QuaririaException(QuaririaErrorCode.NETWORK_ABNORMAL));
                return;
            }
        }
        LogUtils.d("AESKeyManager", "local key ：" + keyId);
        // Success carries a default-constructed exception rather than null.
        keyCheckCallback.onResult(true, keyId, new QuaririaException());
    }
}
