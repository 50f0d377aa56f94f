/*
 * Decodes an approved-key-sync reply. The base class first reads the two-byte uri. The bytes after
 * it are decoded by DKTAHelper.parseCmd with the session key, stored as data, and split into
 * action, result and reason by parseResult. An empty payload, a failed parseCmd or any exception
 * while storing and reading the result is logged and turned into BleBizException(302). Callers
 * read the outcome through the getters once byte2proto returns; until then data is null and the
 * status bytes are zero.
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
 * 批准钥匙同步返回
 */
@CommandProtocol(description = "批准钥匙同步的响应体",
        gattProtocolArray = @GattProtocol(messageId = -112))
public class BleApprovedKeySyncResponse extends BleBaseResponse {
    private byte[] data = null;
    private byte action = 0x00;
    private byte result = 0x00;
    private byte reason = 0x00;
    private String paramDataStr = "";

    @Override
    public void byte2proto(byte[] body, int offset, String sessionKey) throws BleBizException {
        super.byte2proto(body, offset, sessionKey);
        // The payload is everything after the uri, and the trailing "- 0" changes nothing.
        // Example: a 20-byte body at offset 4 gives 20 - (4 + 2) = 14 bytes. The base check
        // guarantees this is never negative.
        int paramLength = body.length - ((offset + BODY_URI_LENGTH)) - 0;
        if (paramLength <= 0) {
            LogUtils.e(this, "BleApprovedKeySyncResponse onReceivePack data is Empty");
            throw new BleBizException(302);
        } else {
            //有请求参数
            byte[] updateBytes = new byte[paramLength];
            // The copy starts two bytes past offset so the uri is not passed to parseCmd.
            System.arraycopy(body, offset + BODY_URI_LENGTH, updateBytes, 0, paramLength);
            //解析TA
            TAResult taResult = DKTAHelper.getInstance().parseCmd(sessionKey, updateBytes);
            LogUtils.i(this, "parseCmd = " + taResult.isSuccess());
            if (taResult.isSuccess()) {
                try {
                    //获取解析后的数据
                    setData((byte[]) taResult.getResData());
                    //解析状态
                    parseResult();
                } catch (Exception e) {
                    // The bytes logged here are the input given to parseCmd, not the decoded data.
                    LogUtils.e(this, "data:BleApprovedKeySyncResponse parseResult err : " + ByteTools.hexBytes2String(updateBytes));
                    throw new BleBizException(302);
                }
                // Reached only after a successful decode, so data has been set from the TA result.
                LogUtils.i(this, "data:BleApprovedKeySyncResponse: " + ByteTools.hexBytes2String(data));
            } else {
                LogUtils.e(this, "data:BleApprovedKeySyncResponse err : " + ByteTools.hexBytes2String(updateBytes));
                throw new BleBizException(302);
            }

        }

    }

    /**
     * 解析批准同步头部状态
     */
    private void parseResult() {
        LogUtils.d(this, ByteTools.hexBytes2String(getData()));
        // A decoded array shorter than 3 bytes leaves action, result and reason unchanged (zero on
        // a fresh object), and byte2proto still returns normally.
        if (getData().length < 3) {
            LogUtils.e(this, "返回结果长度小于3，有可能是非标准数据");
            return;
        }
        // Action comes from byte 0 and result from byte 2; byte 1 is not read and reason is always
        // 0. Example: decoded 05 00 01 gives action 5 and result 1.
        setAction(getData()[0]);
        setResult(getData()[2]);
        setReason((byte) 0);
    }

    public byte getAction() {
        return action;
    }

    public void setAction(byte action) {
        this.action = action;
    }

    /**
     * Returns the stored array itself, so a caller that changes it changes this object's data.
     */
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte getReason() {
        return reason;
    }

    public void setReason(byte reason) {
        this.reason = reason;
    }

    @Override
    public byte getResult() {
        return result;
    }

    public void setResult(byte result) {
        this.result = result;
    }

    public String getParamDataStr() {
        return paramDataStr;
    }

    public void setParamDataStr(String paramDataStr) {
        this.paramDataStr = paramDataStr;
    }
}
