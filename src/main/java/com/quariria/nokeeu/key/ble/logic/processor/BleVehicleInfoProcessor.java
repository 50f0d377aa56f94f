/*
 * Runs on a parsed vehicle-info reply. It reads the payload and, when bytes are present, forwards
 * them with the sn to the listener that ConnectGlobalDelegate holds.
 */
package com.quariria.nokeeu.key.ble.logic.processor;

import com.quariria.nokeeu.key.ble.bean.recv.BleVehicleInfoResponse;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.global.ConnectGlobalDelegate;

/**
 * Hands a vehicle-status report from the vehicle to the app's connect listener.
 */
public class BleVehicleInfoProcessor {
    private static final String TAG = "BleVehicleInfoProcessor";

    public void handlerVehicleInfoProto(String sn, BleVehicleInfoResponse response) {
        byte[] data = response.getData();
        // A null or empty payload is logged and dropped, so the listener never receives an empty
        // status.
        if (data == null || data.length == 0) {
            LogUtils.e(TAG, "vehicle info is empty");
            return;
        }
        ConnectGlobalDelegate.getIns().getVehicleConnectListener().onReceiveVehicleStatus(sn, data);
    }
}
