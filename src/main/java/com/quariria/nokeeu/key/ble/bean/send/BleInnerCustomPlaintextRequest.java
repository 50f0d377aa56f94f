package com.quariria.nokeeu.key.ble.bean.send;

import com.google.gson.Gson;
import com.quariria.nokeeu.key.ble.bean.IBaseProtocol;
import com.quariria.nokeeu.key.ble.bean.recv.BleInnerCustomPlaintextResponse;
import com.quariria.nokeeu.key.business.command.annotation.CommandInfo;
import com.quariria.nokeeu.key.business.command.annotation.ProtocolBinding;

@ProtocolBinding(
    protocol = BleInnerCustomPlaintextResponse.class,
    info = @CommandInfo
)
public class BleInnerCustomPlaintextRequest implements IBaseProtocol {
    private byte[] data;

    public BleInnerCustomPlaintextRequest(byte[] data) {
        this.data = data;
    }

    @Override
    public void byte2proto(byte[] bytes, byte i, String s) {

    }

    @Override
    public byte[] proto2byte() {
        if (data == null) {
            data = new byte[]{0};
        }
        return data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
