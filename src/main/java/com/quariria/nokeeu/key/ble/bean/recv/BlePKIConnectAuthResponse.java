/*
 * Stores the raw bytes that follow the header as data, unchanged and not decrypted.
 */
package com.quariria.nokeeu.key.ble.bean.recv;

import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;

@CommandProtocol(description = "PKI连接认证响应体", gattProtocolArray = {@GattProtocol(messageId = (byte) 0x95)})
public class BlePKIConnectAuthResponse extends BleBaseResponse {
    // Starts empty and is replaced by a fresh copy on each successful parse.
    private byte[] data = new byte[0];

    @Override
    public void byte2proto(byte[] source, int offset, String vin) throws BleBizException {
        super.byte2proto(source, offset, vin);
        int start = offset + BODY_URI_LENGTH;
        // The body spans from start to the end of source; when start equals source.length it is
        // empty.
        byte[] body = new byte[Math.max(0, source.length - start)];
        System.arraycopy(source, start, body, 0, body.length);
        this.data = body;
    }

    public byte[] getData() {
        return data;
    }
}
