/*
 * Holds the raw vehicle-information body. byte2proto copies every byte after the two that follow
 * beganIndex, with no decryption, and getData and setData pass the array through
 * ByteTools.cloneBytes.
 */
package com.quariria.nokeeu.key.ble.bean.recv;

import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.nokeeu.key.tools.ByteTools;

@CommandProtocol(description = "车辆信息响应体", gattProtocolArray = {
        @GattProtocol(messageId = 16)
})
public class BleVehicleInfoResponse extends BleBaseResponse {

    private byte[] data = null;

    public BleVehicleInfoResponse() {
        super();
    }

    @Override
    public void byte2proto(byte[] data, int beganIndex, String rollingCode) throws BleBizException {
        super.byte2proto(data, beganIndex, rollingCode);

        // 跳过前2字节
        this.data = new byte[data.length - (beganIndex + 2)];
        System.arraycopy(data, beganIndex + 2, this.data, 0, this.data.length);
    }


    public byte[] getData() {
        return ByteTools.cloneBytes(data);
    }

    public void setData(byte[] data) {
        this.data = ByteTools.cloneBytes(data);
    }

    @Override
    public String toString() {
        return "BleVehicleInfoResponse {data = " + ByteTools.hexBytes2String(this.data) + " }";
    }

    @Override
    public byte[] proto2byte() {
        return new byte[0];
    }
}
