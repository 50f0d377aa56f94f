/*
 * Decrypts replies on the SDK-internal ciphertext custom channel, one answer per request, and
 * keeps the plain bytes for SDK code. After the base class parses, byte2proto skips two bytes and
 * runs DKTAHelper.pkiDecrypt on the rest with the cipher text. When that succeeds, it stores the
 * decrypted array and lets parseResult set result to -13. Empty input, a failed decrypt and
 * exceptions are logged without throwing, which differs from BlePKICiphertextConfigResponse.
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
 * 内部密文自定义通道，一问一答，仅限SDK业务使用，不可暴露给App
 **/
@CommandProtocol(
        description = "内部密文自定义通道，一问一答，仅限SDK业务使用，不可暴露给App",
        gattProtocolArray = {@GattProtocol(messageId = -112)})
public class BlePKIInnerCustomCiphertextResponse extends BleBaseResponse {

    private static final String TAG = "BleInnerCustomCiphertextResponse";
    // A null value with result 0 means no decrypted reply was stored; storing a reply is followed
    // by setting result to -13.
    private byte[] data = null;
    private byte result = 0;

    private void parseResult() {
        setResult((byte) -13);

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
        // For example, a 12-byte source at offset 4 leaves 12 - 6 = 6 encrypted bytes, while a
        // source of 6 bytes or fewer is only logged.
        if (dataLength > 0) {
            byte[] data = new byte[dataLength];
            System.arraycopy(source, offset, data, 0, dataLength);
            try {
                TAResult taResult = DKTAHelper.getInstance().pkiDecrypt(pkiCipherText, data);
                if (taResult.isSuccess()) {
                    setData((byte[]) taResult.getResData());
                    LogUtils.e(TAG, "parse result success : " + ByteTools.hexBytes2String(getData()));
                    parseResult();
                } else {
                    LogUtils.e(TAG, "parse result failed ：" + taResult.toString());
                }
            } catch (Exception e) {
                LogUtils.e(TAG, new StringBuilder("parse result error : ")
                        .append(e.toString()).toString());
            }
        } else {
            LogUtils.e(TAG, "onReceivePack data is Empty");
        }
    }

    public byte[] getData() {
        return data;
    }


    @Override
    public byte getResult() {
        return result;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setResult(byte result) {
        this.result = result;
    }
}
