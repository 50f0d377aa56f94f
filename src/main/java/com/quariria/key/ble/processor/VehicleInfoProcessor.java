/*
 * Takes vehicle information bytes from a BLE response and queues a key task for them on the shared
 * single vehicle info thread.
 */
package com.quariria.key.ble.processor;

import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.recv.BleVehicleInfoResponse;
import com.quariria.key.ble.dispatch.VehicleInfoThread;
import com.quariria.key.business.keysync.VehicleKeyTask;
import com.quariria.key.components.implementation.log.LogUtils;

/**
 * VEHICLE INFORMATION
 * <p>
 * 取出车辆信息数据, 交给车辆信息线程处理
 */
public final class VehicleInfoProcessor {
    /**
     * One task object is reused across calls and overwritten with the newest id and data. If an
     * earlier post has not run yet, both queued runs read the latest values.
     */
    private VehicleKeyTask vehicleInfo;

    /**
     * synchronized keeps the create-or-update and post steps from interleaving between callers on
     * the same processor. A proto of another type fails the cast, and that exception is caught and
     * printed.
     */
    public final synchronized void process(final String vehicleId, BleWholeProtocol wholeProto) {

        try {

            BleVehicleInfoResponse recvProto = (BleVehicleInfoResponse) wholeProto.getProto();

            if (recvProto.getData() != null && recvProto.getData().length > 0) {

                byte[] keyData = recvProto.getData();

                if (vehicleInfo == null) {
                    vehicleInfo = new VehicleKeyTask(vehicleId, keyData);
                } else {
                    vehicleInfo.setKeyData(keyData);
                    vehicleInfo.setVehicleId(vehicleId);
                }

                VehicleInfoThread.getInstance().postTask(vehicleInfo);
                
            } else {
                LogUtils.e("BleVehicleInfoProcessor", new Exception("车辆信息返回数据为空"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
