/*
 * Deletes digital keys from the phone: one key through deleteKey, or every key in the
 * comma-separated "local_vehicle_list" preference through clearAllKeys. deactivateKey first tries
 * to tell the server that the key was deactivated on the phone, which needs stored key data and
 * initialization status 0. Local deletion follows whether that push succeeds or fails.
 * deleteLocalKey removes one stored key or, when the device id is reset, every listed key. It then
 * stops alive notifications and disconnects the vehicle if its connector is connected or
 * connecting.
 */
package com.quariria.key.business;

import android.content.Context;

import com.quariria.key.QuaririaSecureKeyManager;
import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.business.auth.VehicleConnectManager2;
import com.quariria.key.business.bean.QuaririaSecureKey;
import com.quariria.key.cache.ContextCache;
import com.quariria.key.callback.QuaririaListener;
import com.quariria.key.components.implementation.http.enums.NotificationOperationType;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.compat.stone.business.precheck.CommandPrecheck;
import com.quariria.key.tools.DataConversionCenter;
import com.quariria.key.tools.SPHelper;
import com.quariria.key.util.QuaririaDeviceUtils;
import com.quariria.key.util.TextUtils;

import java.util.ArrayList;

public class KeyDeleter {
    private KeyDeleter() {
    }

    /**
     * Key bytes are read only when the manager reports initialization status 0; otherwise keyId
     * stays empty and no server push is made.
     */
    private static void deactivateKey(String vehicleId, boolean resetDeviceId) {
        DKTAHelper2.getInstance();
        int initializationStatus = QuaririaSecureKeyManager.getInstance().getInitializationStatus();
        QuaririaSecureKey quaririaKey = null;
        if (initializationStatus == 0) {
            byte[] dkInfo = DKTAHelper2.readKeyBytes(vehicleId);
            if (dkInfo != null) {
                quaririaKey = DataConversionCenter.parseDataToQuaririaSecureKey(dkInfo);
            }
        }
        String keyId = "";
        if (quaririaKey != null) {
            keyId = quaririaKey.getKeyId();
        }
        if (TextUtils.isNotEmpty(keyId)) {
            ArrayList<String> keyIdList = new ArrayList<>();
            keyIdList.add(keyId);
            // Both outcomes of the push call deleteLocalKey, so a failed push does not keep the
            // key on the phone.
            SecureKeyManager.pushKeyStatus(vehicleId, keyIdList, NotificationOperationType.DEACTIVEINMOBILE, "success", new QuaririaListener() {
                @Override
                public void onSuccess() {
                    deleteLocalKey(vehicleId, resetDeviceId);
                }

                @Override
                public void onError(int errorCode) {
                    deleteLocalKey(vehicleId, resetDeviceId);
                }
            });
        } else {
            deleteLocalKey(vehicleId, resetDeviceId);
        }
    }

    private static void deleteLocalKey(String vehicleId, boolean resetDeviceId) {
        LogUtils.i(KeyDeleter.class, "本次删除钥匙为从手机删除钥匙，推送到云端成功后删除本地钥匙，并变化deviceID");
        // A reset clears the saved device id and the cached serial, deletes every listed key and
        // empties the list. When clearAllKeys reaches here once per key, the first run empties the
        // list, and later runs delete nothing more but still reset the id and disconnect their
        // vehicle.
        if (resetDeviceId) {
            QuaririaDeviceUtils.saveID(ContextCache.getInstance().getAppContext(), "6N1xB4qWYcDH", "");
            QuaririaDeviceUtils.DEVICE_SERIAL_ID = "";
            String keyIdStrings = SPHelper.getIns(ContextCache.getInstance().getAppContext()).getValue("local_vehicle_list");
            if (TextUtils.isNotEmpty(keyIdStrings)) {
                String[] keyIds = keyIdStrings.split(",");
                for (String keyId : keyIds) {
                    DKTAHelper2.getInstance().deleteDigitalKey(ContextCache.getInstance().getAppContext(), keyId);
                }
            }
            SPHelper.getIns(ContextCache.getInstance().getAppContext()).setValue("local_vehicle_list", "");
        } else {
            DKTAHelper2.getInstance().deleteDigitalKey(ContextCache.getInstance().getAppContext(), vehicleId);
        }
        Context context = ContextCache.getInstance().getAppContext();
        VehicleAliveNotifier.disConnectManual(context == null ? ContextCache.getInstance().getAppContext() : context, vehicleId);
        // 若该车辆正在连接或已连接，则断开
        VehicleConnector connector = VehicleConnectManager2.getInstance().getConnector(vehicleId);
        // Disconnects only when the connector returned for this vehicle reports the same vehicle
        // id; an empty vehicleId, as passed from clearAllKeys when there is no list, skips this
        // step.
        if (!android.text.TextUtils.isEmpty(vehicleId) && vehicleId.equals(connector.getVehicleId())) {
            if (connector.isConnected() || connector.isConnecting()) {
                VehicleConnectManager2.getInstance().getConnector(vehicleId).disconnectVehicle(vehicleId);
            }
        }
    }

    /**
     * With no stored list, deleteLocalKey still runs with an empty id, so the device id is reset
     * anyway.
     */
    public static void clearAllKeys() {
        String keyIdStrings = SPHelper.getIns(ContextCache.getInstance().getAppContext()).getValue("local_vehicle_list");
        LogUtils.i(KeyDeleter.class, "清除数据时，本地钥匙列表：" + keyIdStrings);
        if (TextUtils.isNotEmpty(keyIdStrings)) {
            String[] keyIds = keyIdStrings.split(",");
            for (String keyId : keyIds) {
                deactivateKey(keyId, true);
            }
        } else {
            deleteLocalKey("", true);
        }
    }

    /**
     * keyId is used as the vehicle id for reading key data, deleting the key and disconnecting.
     */
    public static void deleteKey(String keyId) {
        LogUtils.i(KeyDeleter.class, "try to delete one key");
        try {
            // A non-null precheck result means the Bluetooth requirement failed; the key is then
            // left untouched and nothing is reported to the caller.
            if (new CommandPrecheck().requireBle().validate(ContextCache.getInstance().getAppContext()) != null) {
                return;
            }
            deactivateKey(keyId, false);
        } catch (Exception e) {
            // Exceptions thrown by the precheck, or before deactivateKey returns, are logged and
            // swallowed.
            LogUtils.e(KeyDeleter.class, "Catch an exception when delete key:" + e.toString());
        }
    }
}
