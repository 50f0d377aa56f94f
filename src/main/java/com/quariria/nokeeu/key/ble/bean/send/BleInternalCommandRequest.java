/*
 * Sends the bytes given to setData after the URI as message 0x12, with replies read as
 * BleInternalCommandResponse.
 */
package com.quariria.nokeeu.key.ble.bean.send;

import com.quariria.nokeeu.key.ble.bean.recv.BleInternalCommandResponse;
import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;

@CommandProtocol(description = "SDK内部指令", gattProtocolArray = {@GattProtocol(messageId = 0x12)},
        responseClass = BleInternalCommandResponse.class)
public class BleInternalCommandRequest extends BleBaseRequest {
    private byte[] data = new byte[0];

    public void setData(byte[] data) {
        // data starts empty and null also falls back to empty, so sending before setData, or after
        // setData(null), sends only the URI.
        this.data = data == null ? new byte[0] : data;
    }

    @Override
    public byte[] proto2byte() {
        super.proto2byte();
        return withUri(data);
    }
}
