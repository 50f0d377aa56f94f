/*
 * Stores an incoming power-save notification without decoding it. byte2proto records the vin when
 * it is non-empty and keeps the raw bytes as notificationData, which proto2byte returns unchanged.
 * Unlike the decrypting notification class, nothing is sent to DKTAHelper2 here. toString
 * serialises the fields with Gson.
 */
package com.quariria.key.ble.bean.send;

import com.google.gson.Gson;
import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.ble.bean.recv.BleVehicleControlResponse;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.ByteTools;
import com.quariria.key.util.TextUtils;

@ProtocolBinding(
        info = @CommandInfo(type = 0x01, code = 0x29, flag = 2),
        protocol = BleVehicleControlResponse.class
)
public class BlePowerSaveModelResponse implements IBaseProtocol {

    private byte[] notificationData;
    private String vehicleId;

    @Override
    public void byte2proto(byte[] bytes, byte flag, String vin) {
        if (TextUtils.isNotEmpty(vin)) {
            setVehicleId(vin);
        }
        //密文不解析
        if (bytes != null && bytes.length > 0) {
            LogUtils.i(BlePowerSaveModelResponse.class, "收到的节电数据是：" + ByteTools.hexBytes2String(bytes));
            setNotificationData(bytes);
        } else {
            LogUtils.e(BlePowerSaveModelResponse.class, "节电模式数据解密失败：" + ByteTools.hexBytes2String(bytes));
        }

    }

    public byte[] getNotificationData() {
        return notificationData;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    @Override
    public byte[] proto2byte() {
        // Null until byte2proto has received a non-empty array.
        return notificationData;
    }

    public void setNotificationData(byte[] notificationData) {
        this.notificationData = notificationData;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);

    }
}
