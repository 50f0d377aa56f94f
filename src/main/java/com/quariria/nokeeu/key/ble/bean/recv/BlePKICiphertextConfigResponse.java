/*
 * Decrypts a ciphertext custom-business reply and keeps the plain bytes for the caller. byte2proto
 * lets the base class parse first, skips two bytes, decrypts the rest with DKTAHelper.pkiDecrypt,
 * stores the result in data and then calls parseResult. An empty payload, a failed decrypt and any
 * exception during decryption or storing all end in BleBizException(302).
 */
package com.quariria.nokeeu.key.ble.bean.recv;

import com.google.gson.Gson;
import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;
import com.quariria.nokeeu.key.tools.ByteTools;

@CommandProtocol(
        description = "密文自定义业务响应体",
        gattProtocolArray = {@GattProtocol(messageId = -112)})
public class BlePKICiphertextConfigResponse extends BleBaseResponse {

    private byte[] data = null;
    private byte result = 0;

    // Sets result to -13 whatever the decrypted bytes hold; the content itself stays in data.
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
        if (dataLength <= 0) {
            LogUtils.e(BlePKICiphertextConfigResponse.class, "onReceivePack data is Empty");
            throw new BleBizException(302);
        }

        byte[] data = new byte[dataLength];
        System.arraycopy(source, offset, data, 0, dataLength);
        // The catch wraps the whole decrypt step, so a failed decrypt and any runtime error from
        // the TA helper or the cast both surface as error 302, with only the exception text
        // logged.
        try {
            TAResult taResult = DKTAHelper.getInstance().pkiDecrypt(pkiCipherText, data);
            if (taResult.isSuccess()) {
                setData((byte[]) taResult.getResData());
                LogUtils.e(BlePKICiphertextConfigResponse.class, "parse result success : " + ByteTools.hexBytes2String(getData()));
                parseResult();
            } else {
                LogUtils.e(BlePKICiphertextConfigResponse.class, "parse result failed ：" + taResult.toString());

                throw new BleBizException(302);
            }
        } catch (Exception e) {
            LogUtils.e(BlePKICiphertextConfigResponse.class, "parse result error : " + e.toString());
            throw new BleBizException(302);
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

    @Override
    public String toString() {
        // Serializes the object's fields with Gson, so data appears as a list of numbers and
        // result as a number.
        return new Gson().toJson(this);
    }
}
