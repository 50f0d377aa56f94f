/*
 * Decrypts the certificate-issuing reply of PKI activation and keeps the plain bytes. byte2proto
 * lets the base class parse first, skips two bytes, and sends the rest with the cipher text to
 * DKTAHelper.pkiDecrypt. On success it stores a copy of the decrypted bytes in data. Failures are
 * not thrown; they leave data empty, and isSuccess reports whether any bytes were stored.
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
 * PKI体系，激活的签发证书请求响应体
 **/
@CommandProtocol(
        description = "PKI体系，激活的签发证书请求响应体",
        gattProtocolArray = {@GattProtocol(messageId = -112)})
public class BlePKIActivateIssueResponse extends BleBaseResponse {
    private byte[] data;

    // Starts with an empty array so that getData does not return null and isSuccess is false
    // before parsing.
    public BlePKIActivateIssueResponse() {
        data = new byte[0];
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
        // With no payload the method leaves data as it was, which is empty for a fresh object.
        if (dataLength > 0) {
            byte[] resData = new byte[dataLength];
            System.arraycopy(source, offset, resData, 0, dataLength);
            // If pkiDecrypt fails, data stays empty, so isSuccess is false.
            this.data = new byte[0];
            TAResult taResult = DKTAHelper.getInstance().pkiDecrypt(pkiCipherText, resData);
            LogUtils.i(this, new StringBuilder("BlePKIActivateIssueResponse result = ").append(ByteTools.hexBytes2String(source)).toString());
            if (taResult.isSuccess()) {
                byte[] tmp = (byte[]) taResult.getResData();
                // Copies the decrypted bytes into an array this object owns instead of keeping the
                // TA result's array.
                this.data = new byte[tmp.length];
                System.arraycopy(tmp, 0, this.data, 0, tmp.length);
            }
        }
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public boolean isSuccess() {
        return getData() != null && getData().length > 0;
    }
}
