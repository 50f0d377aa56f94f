/*
 * Turns a protocol object into a byte body and cuts that body into XPackage fragments, and turns
 * received bytes back into a protocol object. readMessageBody must run before generatePackage,
 * because generatePackage copies from the body that readMessageBody stored. The body starts empty
 * and is set to empty again after a null protocol output.
 */
package com.quariria.nokeeu.key.xplan.transport;

import com.quariria.nokeeu.key.ble.bean.IBaseProtocol;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;

public class Converter {

    private static final String TAG = "Converter";
    private byte[] messageBody = new byte[0];

    /**
     * Builds a new clsResponse through its no-argument constructor and has it parse msgByte from
     * index 0. Instantiation errors and the protocol's BleBizException go to the caller.
     */
    public IBaseProtocol byte2proto(byte[] msgByte, Class<? extends IBaseProtocol> clsResponse, String tag) throws BleBizException, InstantiationException, IllegalAccessException {

        IBaseProtocol proResponse = clsResponse.newInstance();
        proResponse.byte2proto(msgByte, 0, tag);

        return proResponse;
    }

    /**
     * bitOffset is the byte offset of the fragment in messageBody (a multiple of 8 for all but a
     * single package); XPackage writes it on the wire in 8-byte units.
     */
    public XPackage generatePackage(int type, short dTransactionId, int currentLength, boolean mf, int bitOffset) {

        byte[] data = new byte[currentLength];
        // A fragment past the end of the body is only logged, and the package carries
        // currentLength zero bytes. For example, a 20-byte body at offset 16 with length 8 needs
        // 24 bytes, so it takes this path.
        if (getMessageBody().length >= bitOffset + currentLength) {
            System.arraycopy(getMessageBody(), bitOffset, data, 0, currentLength);
        } else {
            LogUtils.e(TAG, "分包数据异常!!!");
        }

        XPackage xp = new XPackage();
        xp.type = (byte) type;
        xp.sTransactionId = dTransactionId;
        xp.mf = mf;
        // The offset is kept in bytes here; XPackage.packageToBytes shifts it right by 3 to write
        // 8-byte units.
        xp.offset = bitOffset;
        xp.length = currentLength;
        xp.data = data;

        return xp;
    }

    public byte[] getMessageBody() {
        return messageBody;
    }

    public void readMessageBody(IBaseProtocol protocol) {
        if (protocol == null) {
            LogUtils.e(TAG, "发送的数据没有协议");
            return;
        }
        messageBody = protocol.proto2byte();
        // proto2byte may return null; an empty array keeps generatePackage's length check from
        // failing.
        if (messageBody == null) {
            messageBody = new byte[0];
        }
    }
}
