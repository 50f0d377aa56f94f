/*
 * Sends the clock bytes given to setRtcTime as message 0x11. The vehicle answers with
 * BleSetRTCResponse, whose errorCode is empty when the result byte is zero.
 */
package com.quariria.nokeeu.key.ble.bean.send;

import com.quariria.nokeeu.key.ble.bean.recv.BleSetRTCResponse;
import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;

@CommandProtocol(description = "RTC校准", gattProtocolArray = {@GattProtocol(messageId = 0x11)},
        responseClass = BleSetRTCResponse.class)
public class BleSetRTCRequest extends BleBaseRequest {
    private byte[] rtcTime = new byte[0];

    public void setRtcTime(byte[] rtcTime) {
        // Null is kept as an empty array, leaving a message with only the URI.
        this.rtcTime = rtcTime == null ? new byte[0] : rtcTime;
    }

    @Override
    public byte[] proto2byte() {
        super.proto2byte();
        return withUri(rtcTime);
    }
}
