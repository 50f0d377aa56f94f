/*
 * Decodes a session-authentication reply. After the base class reads the uri, the remaining bytes
 * go to DKTAHelper.packageSessionAuth with the session key, and the returned byte array is copied
 * into data. An empty payload or an unsuccessful result is logged and throws BleBizException(302).
 * Both getData and setData go through ByteTools.cloneBytes.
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

@CommandProtocol(description = "身份认证请求响应体",
        gattProtocolArray = @GattProtocol(messageId = -112))
public class BleAuthResponse extends BleBaseResponse {
    private byte[] data = null;


    @Override
    public void byte2proto(byte[] body, int offset, String sessionKey) throws BleBizException {
        super.byte2proto(body, offset, sessionKey);
        //起始位置为 offset
        int paramLength = body.length - ((offset + BODY_URI_LENGTH)) - 0;
        if (paramLength > 0) {
            byte[] updateBytes = new byte[paramLength];
            System.arraycopy(body, offset + BODY_URI_LENGTH, updateBytes, 0, paramLength);
            //解析TA
            LogUtils.i(this, "auth Data = " + ByteTools.hexBytes2String(updateBytes));
            // This reply is decoded with packageSessionAuth, where the other replies here use
            // parseCmd.
            TAResult taResult = DKTAHelper.getInstance().packageSessionAuth(sessionKey, updateBytes);

            LogUtils.i(BleAuthResponse.class, "data:BleAuthResponse packageSessionAuth :" + taResult.isSuccess());
            if (!taResult.isSuccess()) {
                LogUtils.e(BleAuthResponse.class, "data:BleAuthResponse err :" + ByteTools.hexBytes2String(updateBytes));
                throw new BleBizException(302);
            }
            // Fills a new array of the result's length, so data does not share the array held by
            // taResult.
            data = new byte[((byte[]) taResult.getResData()).length];
            System.arraycopy(taResult.getResData(), 0, data, 0, ((byte[]) taResult.getResData()).length);
            LogUtils.i(BleAuthResponse.class, "data:BleAuthResponse:" + ByteTools.hexBytes2String(data));
        } else {
            LogUtils.e(BleAuthResponse.class, "auth onReceivePack data is Empty");
            throw new BleBizException(302);
        }

    }

    /**
     * Hands out a copy, so callers cannot alter the stored bytes through it.
     */
    public byte[] getData() {
        return ByteTools.cloneBytes(data);
    }

    public void setData(byte[] data) {
        this.data = ByteTools.cloneBytes(data);
    }

    @Override
    public String toString() {
        // Gson writes this object's fields along with the inherited uri.
        return new Gson().toJson(this);
    }
}
