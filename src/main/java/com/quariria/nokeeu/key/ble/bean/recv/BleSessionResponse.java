/*
 * Handles the reply to session key negotiation: byte2proto strips two bytes after beganIndex and
 * passes the rest, with the rolling code, to DKTAHelper.parseSessionAuth. Success is only logged
 * and nothing is kept on this object. A failed parse or an empty body is reported through
 * onProtocolParseError.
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

/**
 * 会话秘钥协商响应体
 */
@CommandProtocol(description = "会话秘钥协商响应体", gattProtocolArray = {
        @GattProtocol(messageId = -112)
})
public class BleSessionResponse extends BleBaseResponse {

    public BleSessionResponse() {
        super();
    }


    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    @Override
    public void byte2proto(byte[] data, int beganIndex, String rollingCode) throws BleBizException {
        super.byte2proto(data, beganIndex, rollingCode);

        // 跳过前2字节
        int lastIndex = data.length - (beganIndex + 2) - 0;
        // At least one byte must follow the two skipped ones; with nothing left, the session is
        // reported as failed without calling the helper.
        if (lastIndex > 0) {
            byte[] mData = new byte[lastIndex];
            System.arraycopy(data, beganIndex + 2, mData, 0, lastIndex);
            // The helper's success flag is the only thing this class reacts to; the parsed body is
            // not stored here.
            TAResult taResult = DKTAHelper.getInstance().parseSessionAuth(rollingCode, mData);
            LogUtils.i(this, "parseSessionAuth:" + taResult.isSuccess());
            if (taResult.isSuccess()) {
                //会话密钥建立成功
                LogUtils.i(this, "parseSessionAuth parse success");
            } else {
                LogUtils.e(this, "parseSessionAuth err : " + ByteTools.hexBytes2String(mData));
                //通知会话建立失败
                this.onProtocolParseError("会话建立失败！");
            }
        } else {
            LogUtils.e(this, "onReceivePack data is Empty");
            //通知会话建立失败
            this.onProtocolParseError("会话建立失败，数据为空");
        }

    }

    @Override
    public byte[] proto2byte() {
        return new byte[0];
    }
}
