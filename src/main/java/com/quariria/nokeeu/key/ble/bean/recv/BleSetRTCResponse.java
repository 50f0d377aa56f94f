/*
 * Reads the vehicle's reply to a clock calibration, message 0x91. After the base class parses the
 * header, the single result byte after the URI sets errorCode: empty for zero, and that byte in
 * hex otherwise.
 */
package com.quariria.nokeeu.key.ble.bean.recv;

import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.nokeeu.key.tools.ByteTools;

@CommandProtocol(description = "RTC校准响应体", gattProtocolArray = {@GattProtocol(messageId = (byte) 0x91)})
public class BleSetRTCResponse extends BleBaseResponse {
    /**
     * Empty when the vehicle accepted the time; otherwise the vehicle's error code as hex.
     */
    private String errorCode = "";

    @Override
    public void byte2proto(byte[] source, int offset, String vin) throws BleBizException {
        super.byte2proto(source, offset, vin);
        int start = offset + BODY_URI_LENGTH;
        // A message with no byte after the URI is rejected with error 301 instead of being read
        // past its end.
        if (source.length <= start) {
            throw new BleBizException(301);
        }
        byte result = source[start];
        errorCode = result == 0 ? "" : ByteTools.hexBytes2String(new byte[]{result});
    }

    public String getErrorCode() {
        return errorCode;
    }
}
