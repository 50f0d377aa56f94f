/*
 * Same framing as the public plaintext channel, but only GATT version 1 has a message id, 6. The
 * bytes go unchanged after the URI, and the reply is read as BleCustomPlaintextResponse.
 */
package com.quariria.nokeeu.key.ble.bean.send;

import com.quariria.nokeeu.key.ble.bean.recv.BleCustomPlaintextResponse;
import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;

@CommandProtocol(description = "内部明文自定义通道，一问一答，仅限SDK业务使用", gattProtocolArray = {@GattProtocol(messageId = 6, version = 1)},
        responseClass = BleCustomPlaintextResponse.class)
public class BleInnerCustomPlaintextRequest extends BleBaseRequest {
    private final byte[] data;

    public BleInnerCustomPlaintextRequest(byte[] data) {
        // Null becomes an empty array, so the message then carries only the URI.
        this.data = data == null ? new byte[0] : data;
    }

    @Override
    public byte[] proto2byte() {
        super.proto2byte();
        return withUri(data);
    }
}
