/*
 * Decrypts a multi-connection random-number reply and extracts the random bytes from it.
 * byte2proto lets the base class parse first, skips two bytes, and passes the rest with the cipher
 * text to DKTAHelper.parseCmd. It then hands the decrypted bytes to parseData, which fills
 * randomData. An empty payload, a decrypt failure or a parsing exception ends in
 * BleBizException(302), but short or undersized decrypted data is only logged and leaves
 * randomData unset, so callers must check isSuccess.
 */
package com.quariria.nokeeu.key.ble.bean.recv;

import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;
import com.quariria.nokeeu.key.tools.ByteTools;

/**
 * 响应多设备随机数
 */
@Deprecated
@CommandProtocol(
        description = "响应多设备随机数",
        gattProtocolArray = {@GattProtocol(messageId = -112)})
public class BleMultiRandomResponse extends BleBaseResponse {

    // Stays null until parseData copies a block whose size comes from byte 1 of the decrypted
    // data.
    private byte[] randomData;

    // Reads byte 1 as a length and copies that many bytes starting at index 2; for example, [0x01,
    // 40, r0..r39] gives a 40-byte array r0..r39. If fewer bytes follow than byte 1 declares,
    // arraycopy throws and byte2proto turns that into error 302.
    private void parseData(byte[] data) {
        if (data.length < 3) {
            LogUtils.e(this, "获取多连接随机数长度小于3，有可能是非标准数据");
            return;
        }
        // Byte 1 is compared as an unsigned value, so declared lengths 40 to 255 pass this
        // check.
        if ((data[1] & 0xFF) < 40) {
            LogUtils.i(this, "获取多连接随机数长度小于40，该数据与规定长度不符合");
            return;
        }
        // The array is allocated only on the first call, and a later call copies as many bytes as
        // that first array holds.
        if (randomData == null) {
            randomData = new byte[(int) (data[1] & 0xFF)];
        }
        System.arraycopy(data, 2, randomData, 0, randomData.length);
    }

    @Override
    public void byte2proto(byte[] source, int offset, String pkiCipherText) throws BleBizException {
        //先解析基类属性
        super.byte2proto(source, offset, pkiCipherText);
        int attributeLen;
        int dataLength;
        //解析attribute
        offset += 2;
        attributeLen = 0;
        //ISE回复的数据
        dataLength = source.length - offset - attributeLen;
        if (dataLength <= 0) {
            LogUtils.e(BleInnerCustomCiphertextResponse.class, "获取多连接随机数，数据为空");
            throw new BleBizException(302);
        }
        byte[] resData = new byte[dataLength];
        System.arraycopy(source, offset, resData, 0, dataLength);
        TAResult taResult = DKTAHelper.getInstance().parseCmd(pkiCipherText, resData);
        if (!taResult.isSuccess()) {
            LogUtils.e(BleInnerCustomCiphertextResponse.class, new StringBuilder("多连接随机数解密失败, 数据为: ").append(ByteTools.hexBytes2String(resData)).toString());
            throw new BleBizException(302);
        }
        try {
            parseData((byte[]) taResult.getResData());
        } catch (Exception e) {
            LogUtils.e(this, new StringBuilder("多连接随机数解析失败, 数据为: ").append(ByteTools.hexBytes2String(resData)).toString());
            throw new BleBizException(302);
        }
    }

    public byte[] getRandomData() {
        return randomData;
    }

    @Override
    public boolean isSuccess() {
        // True only after parseData copied a block, since any block it copies has at least 40
        // bytes.
        return randomData != null && randomData.length > 0;
    }
}
