/*
 * Stores an incoming notification for the command bound in its annotation. byte2proto hands the
 * raw bytes and vin to DKTAHelper2.sendCommand with the value 2, and on success keeps the returned
 * data as notificationData; proto2byte returns that field unchanged. If the call fails, the field
 * keeps its previous value (null on a fresh object) and the input is logged as hex. toString
 * serialises the fields with Gson.
 */
package com.quariria.key.ble.bean.send;

import com.google.gson.Gson;
import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.ble.bean.recv.BleVehicleControlResponse;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.response.ApiResponse;
import com.quariria.key.tools.ByteTools;
import com.quariria.key.util.TextUtils;

@ProtocolBinding(
        info = @CommandInfo(type = 0x01, code = 0x19, flag = 2),
        protocol = BleVehicleControlResponse.class
)
public class BleNotificationResponse implements IBaseProtocol {

    private byte[] notificationData;
    private String vehicleId;

    @Override
    public void byte2proto(byte[] bytes, byte flag, String vin) {
        // The vehicle id is overwritten only when vin is non-empty, so an empty vin leaves an
        // earlier id in place. The empty vin is still passed to sendCommand below.
        if (TextUtils.isNotEmpty(vin)) {
            setVehicleId(vin);
        }

        ApiResponse response = DKTAHelper2.getInstance().sendCommand(vin, bytes, 2);
        if (response.isSuccess()) {
            setNotificationData((byte[]) response.getData());
        } else {
            LogUtils.e(BleNotificationResponse.class, "节电模式数据解密失败：" + ByteTools.hexBytes2String(bytes));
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
        // Returns null until byte2proto has run with a successful response.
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
