/*
 * Request for message 0x10 that sends the caller's bytes unchanged after the URI. Its annotation
 * has the reply read as BleCustomPlaintextResponse.
 */
package com.quariria.nokeeu.key.ble.bean.send;

import com.quariria.nokeeu.key.ble.bean.recv.BleCustomPlaintextResponse;
import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;

@CommandProtocol(description = "对外明文自定义通道，一问一答，暴露给App使用", gattProtocolArray = {@GattProtocol(messageId = 0x10)},
        responseClass = BleCustomPlaintextResponse.class)
public class BleCustomPlaintextRequest extends BleBaseRequest {
    private final byte[] data;

    public BleCustomPlaintextRequest(byte[] data) {
        // A null payload is stored as an empty array, so data is never null and the message then
        // holds only the URI.
        this.data = data == null ? new byte[0] : data;
    }

    @Override
    public byte[] proto2byte() {
        super.proto2byte();
        return withUri(data);
    }
}
