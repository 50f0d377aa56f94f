/*
 * Turns the reply to the PKI activation identity-authentication request into a single result code.
 * byte2proto lets the base class parse first, skips two bytes, and passes the remaining bytes to
 * DKTAHelper.requestSessionWithSERootCert. Success sets authResultCode to 0, failure copies the TA
 * error code, and an empty payload sets 8000. isSuccess compares that code to 0, and this method
 * raises no BleBizException of its own.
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
        description = "PKI激活阶段身份认证请求响应体",
        gattProtocolArray = {@GattProtocol(messageId = -112)})
public class BlePKIActivateAuthResponse extends BleBaseResponse {

    //0 = 成功，失败时为TA返回的错误码，无数据时为8000
    private int authResultCode;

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
        // The payload is everything after offset + 2; for example, a 10-byte source at offset 4
        // leaves 4 bytes, while a source of 6 bytes or fewer yields 8000.
        if (dataLength > 0) {
            byte[] data = new byte[dataLength];
            System.arraycopy(source, offset, data, 0, dataLength);
            LogUtils.i(this, "pki activate auth result = " + ByteTools.hexBytes2String(data));
            TAResult taResult = DKTAHelper.getInstance().requestSessionWithSERootCert(pkiCipherText, data);
            LogUtils.i(this, "pki activate requestSessionWithSERootCert result :" + taResult.isSuccess());
            if (taResult.isSuccess()) {
                authResultCode = 0;
            } else {
                authResultCode = taResult.getErrorCode();
            }
        } else {
            authResultCode = 8000;
            LogUtils.e(this, "auth onReceivePack data is Empty");
        }
    }

    public int getAuthResultCode() {
        return authResultCode;
    }

    @Override
    public boolean isSuccess() {
        return getAuthResultCode() == 0;
    }
}
