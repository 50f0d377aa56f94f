/*
 * Routes a parsed BLE protocol object by its runtime type. Debug info data goes to a
 * VehicleConnectTask and calibration results to a CalibrateLogTask. Each task is started on a new
 * thread, so dispatch returns at once. Other protocol types are ignored without logging, and a
 * null proto is logged as an error.
 */
package com.quariria.key.ble.processor;

import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.ble.bean.recv.BleDebugInfoResponse;
import com.quariria.key.ble.bean.recv.BleInnerCalibrateResultResponse;
import com.quariria.key.ble.dispatch.VehicleConnectTask;
import com.quariria.key.components.implementation.log.LogUtils;

/**
 * 按协议类型分发: 调试信息交给 VehicleConnectTask, 矫正日志交给 CalibrateLogTask, 均在新线程中处理
 */
public class ResponseRouter {


    public static void dispatch(String vehicleId, BleWholeProtocol data) {
        try {

            IBaseProtocol proto = data.getProto();

            if (proto == null) {
                LogUtils.e(ResponseRouter.class, "PROTO IS NULL : " + data);
                return;
            }

            if (proto instanceof BleDebugInfoResponse) { // 调试信息
                BleDebugInfoResponse response = (BleDebugInfoResponse) proto;
                // Only the raw byte array is passed on; the vehicle id plays no part in debug
                // records.
                new Thread(new VehicleConnectTask(response.getData())).start();
            } else if (proto instanceof BleInnerCalibrateResultResponse) { // 矫正日志
                BleInnerCalibrateResultResponse response = (BleInnerCalibrateResultResponse) proto;
                new Thread(new CalibrateLogTask(vehicleId, response)).start();
            }
        } catch (Exception e) {
            // Failures such as a null data argument are only printed; threads already started keep
            // running.
            e.printStackTrace();
        }
    }
}
