/*
 * Passes a raw vehicle info frame through DKTAHelper.parseCmd for the given vin. When that yields
 * a byte array of at least three bytes, it delivers the result to the vin's connector from
 * VehicleConnectManager2. Any failure along the way is logged and the frame is dropped.
 */
package com.quariria.key.ble.logic.runnable;

import android.text.TextUtils;

import com.quariria.key.business.auth.VehicleConnectManager2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;
import com.quariria.key.tools.ByteTools;

public class ParseVehicleInfoRunnable implements Runnable {
    private static final String TAG = "ParseVehicleInfoRunnable";
    private final byte[] vehicleInfo;
    private final String vin;

    public ParseVehicleInfoRunnable(String vin, byte[] vehicleInfo) {
        this.vehicleInfo = vehicleInfo;
        this.vin = vin;
    }
    private byte[] getVehicleInfo() {
        return vehicleInfo;
    }

    private String getVin() {
        return vin;
    }

    @Override
    public void run() {
        // Both parseCmd and the connector lookup are keyed by the vin, so an empty one ends the
        // task early.
        if (TextUtils.isEmpty(vin)) {
            LogUtils.e(TAG, "车辆未连接，无法解析车辆信息");
            return;
        }
        TAResult result = DKTAHelper.getInstance().parseCmd(getVin(), getVehicleInfo());
        if (!result.isSuccess() || result.getResData() == null) {
            LogUtils.e(TAG, "解析车辆信息出错");
            return;
        }
        // resData is expected to hold a byte array; a result shorter than three bytes is treated
        // the same as a failed parse.
        byte[] newTask = (byte[]) result.getResData();
        if (newTask == null || newTask.length < 3) {
            LogUtils.e(TAG, "解析车辆信息出错");
            return;
        }
        LogUtils.v(TAG, "车辆信息返回数据 :" + ByteTools.hexBytes2String(newTask));
        VehicleConnectManager2.getInstance().getConnector(vin).onVehicleInfoReceived(vin, newTask);
    }
}
