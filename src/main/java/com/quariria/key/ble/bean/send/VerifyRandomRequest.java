/*
 * Wraps caller-supplied bytes into a length-prefixed frame for sending, with VerifyRandomResponse
 * as the reply type. Incoming bytes are not parsed.
 */
package com.quariria.key.ble.bean.send;

import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.ble.bean.recv.VerifyRandomResponse;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.dependence.ble.exception.BleException2;

/**
 *
 * 校验随机数请求协议
 */
@ProtocolBinding(info = @CommandInfo,
        protocol = VerifyRandomResponse.class)
public class VerifyRandomRequest implements IBaseProtocol {

    private byte[] data;

    public VerifyRandomRequest(byte[] data) {
        this.data = data;
    }

    @Override
    public void byte2proto(byte[] value, byte channelFlag, String address) throws BleException2 {

    }

    @Override
    public byte[] proto2byte() {

        // The layout is the fixed byte 0x01, one length byte, then the data. For example, 16 data
        // bytes give an 18-byte frame starting 0x01, 0x10. Data longer than 255 bytes wraps in the
        // cast length byte, and null data throws NullPointerException.
        byte[] sendBytes = new byte[2 + data.length];
        sendBytes[0] = 0x01;
        //len
        sendBytes[1] = (byte) (data.length);
        System.arraycopy(data, 0, sendBytes, 2, data.length);
        return sendBytes;

    }
}
