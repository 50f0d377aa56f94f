/*
 * Wraps a received vehicle-information payload as raw bytes: byte2proto hands the incoming array
 * to setData, which stores it through ByteTools.cloneBytes, and getData returns it through the
 * same helper. proto2byte yields an empty array. vehicleId is reachable only through its
 * accessors, and nothing here fills it from the payload.
 */
package com.quariria.key.ble.bean.recv;

import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.tools.ByteTools;

/**
 * 车辆信息
 **/
@ProtocolBinding(info = @CommandInfo(flag = 1, code = 19))
public class BleVehicleInfoResponse implements IBaseProtocol {

    private byte[] data = null;

    private String vehicleId;

    @Override
    public byte[] proto2byte() {
        return new byte[0];
    }

    @Override
    public void byte2proto(byte[] value, byte error, String keyIdHex) throws BleException2 {
        // A null payload returns early and leaves any previously stored data in place.
        if (value == null) {
            return;
        }
        setData(value);
    }

    public byte[] getData() {
        return ByteTools.cloneBytes(data);
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setData(byte[] data) {
        this.data = ByteTools.cloneBytes(data);
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    @Override
    public String toString() {
        return new StringBuilder("BleVehicleInfoResponse{data=").append(ByteTools.hexBytes2String(this.data)).append('}').toString();
    }


}
