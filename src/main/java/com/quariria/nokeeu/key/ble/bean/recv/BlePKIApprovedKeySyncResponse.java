/*
 * Decrypts the reply to an approved key sync and reads an action byte and a result byte from it.
 * byte2proto lets the base class parse first, skips two bytes, and decrypts the rest with
 * DKTAHelper.pkiDecrypt. It then stores the plain bytes and calls parseResult. An empty payload, a
 * failed decrypt or an exception while parsing each throws BleBizException(302). Decrypted data
 * shorter than three bytes is only logged, so action, result and reason keep their earlier values.
 */
package com.quariria.nokeeu.key.ble.bean.recv;

import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;
import com.quariria.nokeeu.key.tools.ByteTools;

@CommandProtocol(
        description = "批准钥匙同步的响应体",
        gattProtocolArray = {@GattProtocol(messageId = -112)})
public class BlePKIApprovedKeySyncResponse extends BleBaseResponse {

    private byte[] data = null;

    private byte action = 0;
    private byte result = 0;
    private byte reason = 0;

    // The parsing path never fills this field; it changes only through setParamDataStr.
    private String paramDataStr = "";


    // Takes action from byte 0 and result from byte 2, skips byte 1, and always clears reason; for
    // example, decrypted bytes 01 00 05 give action 1, result 5 and reason 0.
    private void parseResult() {
        LogUtils.d(this, ByteTools.hexBytes2String(getData()));
        // A null decrypted array fails here with an exception, which byte2proto turns into error
        // 302.
        if (getData().length < 3) {
            LogUtils.e(this, "返回结果长度小于3，有可能是非标准数据");
            return;
        }

        setAction(getData()[0]);

        setResult(getData()[2]);
        setReason((byte) 0);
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
        if (dataLength > 0) {
            byte[] data = new byte[dataLength];
            System.arraycopy(source, offset, data, 0, dataLength);
            TAResult taResult = DKTAHelper.getInstance().pkiDecrypt(pkiCipherText, data);
            LogUtils.i(this, new StringBuilder("pkiDecrypt = ").append(taResult.isSuccess()).toString());
            if (taResult.isSuccess()) {
                // Storing and parsing share one try block, so a bad cast or an array error ends in
                // 302; the log then shows the encrypted payload, not the plain bytes.
                try {
                    setData((byte[]) taResult.getResData());
                    parseResult();
                } catch (Exception e) {
                    LogUtils.e(this, new StringBuilder("data:BlePKIApprovedKeySyncResponse parseResult err : ").append(ByteTools.hexBytes2String(data)).toString());
                    throw new BleBizException(302);
                }
                LogUtils.i(this, new StringBuilder("data:BlePKIApprovedKeySyncResponse: ").append(ByteTools.hexBytes2String(getData())).toString());
            } else {
                LogUtils.e(this, new StringBuilder("data:BlePKIApprovedKeySyncResponse err : ").append(ByteTools.hexBytes2String(data)).toString());
                throw new BleBizException(302);
            }
        } else {
            LogUtils.e(this, "BlePKIApprovedKeySyncResponse onReceivePack data is Empty");
            throw new BleBizException(302);
        }
    }

    public byte getAction() {
        return action;
    }

    public byte[] getData() {
        return data;
    }

    public String getParamDataStr() {
        return paramDataStr;
    }

    public byte getReason() {
        return reason;
    }

    @Override
    public byte getResult() {
        return result;
    }

    public void setAction(byte action) {
        this.action = action;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setParamDataStr(String paramDataStr) {
        this.paramDataStr = paramDataStr;
    }

    public void setReason(byte reason) {
        this.reason = reason;
    }

    public void setResult(byte result) {
        this.result = result;
    }
}
