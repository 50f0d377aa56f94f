package com.quariria.nokeeu.key.ble.bean.recv;

import com.quariria.nokeeu.key.ble.bean.IBaseProtocol;
import com.quariria.nokeeu.key.business.command.annotation.CommandInfo;
import com.quariria.nokeeu.key.business.command.annotation.ProtocolBinding;
import com.quariria.nokeeu.key.tools.ByteTools;

/**
 * UDP 密文响应数据
 **/
@ProtocolBinding(info = @CommandInfo)
public class BleVehicleUDPCiphertextResponse implements IBaseProtocol {

    private byte[] data = null;

    public BleVehicleUDPCiphertextResponse() {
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
        // A null payload keeps earlier data. Otherwise the payload is copied into a new array of
        // equal length, so the caller may reuse value afterwards.
        this.data = new byte[value.length];
        System.arraycopy(value, 0, this.data, 0, this.data.length);
    }


    public byte[] getData() {
        return ByteTools.cloneBytes(data);
    }
}
