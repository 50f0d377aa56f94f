/*
 * Parses a trust-key authentication reply. After the base class parses its part, every byte from
 * two past the given offset to the end of the frame is kept as the auth payload and logged in hex,
 * and toString serializes the whole object with Gson.
 */
package com.quariria.nokeeu.key.xplan.ble.response;

import com.google.gson.Gson;
import com.quariria.nokeeu.key.ble.bean.recv.BleBaseResponse;
import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.tools.ByteTools;

@CommandProtocol(description = "身份认证请求响应体"
        , gattProtocolArray = {
        @GattProtocol(messageId = -112)
})
public class BleTrustKeyAuthResponse extends BleBaseResponse {

    private static final String TAG = "BleTrustKeyAuthResponse";

    // Starts as an empty array and is only ever replaced by a fresh copy, so the getter never
    // returns null, even when the frame has no payload.
    private byte[] authResponseData = new byte[0];

    @Override
    public void byte2proto(byte[] data, int offset, String sn) throws BleBizException {
        super.byte2proto(data, offset, sn);
        // The payload starts two bytes past offset and runs to the end of data; e.g. a 10-byte
        // frame with offset 0 gives lenStartPos 2 and dataLenInt 8, copying bytes 2 through 9. A
        // frame too short for any payload keeps the previous value and only logs an error.
        int lenStartPos = offset + 2;
        int dataLenInt = data.length - lenStartPos;
        if (dataLenInt > 0) {
            byte[] authResonseDataBytes = new byte[dataLenInt];
            System.arraycopy(data, lenStartPos, authResonseDataBytes, 0, dataLenInt);
            this.authResponseData = authResonseDataBytes;

            LogUtils.i(TAG, new StringBuilder("trust key auth response ").append(ByteTools.hexBytes2String(getAuthResponseData())).toString());
        } else {
            LogUtils.e(TAG, "trust key auth response is Empty");
        }
    }

    public byte[] getAuthResponseData() {
        return authResponseData;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
