/*
 * Stores a received parking-information payload as raw bytes: byte2proto copies the incoming array
 * into data, getData and setData route the array through ByteTools.cloneBytes, and proto2byte
 * returns an empty array.
 */
package com.quariria.key.ble.bean.recv;

import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.tools.ByteTools;

/**
 * 车辆停车信息
 **/
@ProtocolBinding(info = @CommandInfo)
public class BleVehicleParkInfoResponse implements IBaseProtocol {
    private byte[] data = null;

    public byte[] getData() {
        return ByteTools.cloneBytes(data);
    }

    @Override
    public byte[] proto2byte() {
        return new byte[0];
    }

    @Override
    public void byte2proto(byte[] value, byte error, String keyIdHex) {
        if (value == null) {
            return;
        }
        // The payload goes into a freshly allocated array of equal length, so later changes to the
        // caller's buffer do not reach data.
        this.data = new byte[value.length];
        System.arraycopy(value, 0, this.data, 0, this.data.length);
    }

    public void setData(byte[] data) {
        this.data = ByteTools.cloneBytes(data);
    }
}
