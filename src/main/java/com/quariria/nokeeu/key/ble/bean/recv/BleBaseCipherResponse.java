/*
 * Generic encrypted reply. The bytes after the uri position are decoded with DKTAHelper.parseCmd
 * and the decoded array is kept as data; no status bytes are split out. data starts as an empty
 * array rather than null, so a reply with no payload leaves it empty. Only incoming decoding is
 * done, since proto2byte yields an empty array.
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

@CommandProtocol(description = "通用密文响应体",
        gattProtocolArray = @GattProtocol(messageId = -112))
public class BleBaseCipherResponse extends BleBaseResponse {
    private static final String TAG = "BleBaseCipherResponse";
    private byte[] data = new byte[0];


    /**
     * byte数组 转实体类
     *
     * @param body byte数组类容
     */
    @Override
    public void byte2proto(byte[] body, int offset, String sessionKey) throws BleBizException {
        //起始位置为 offset
        int paramLength = body.length - ((offset + BODY_URI_LENGTH)) - 0;
        // This override does not call the base class, so uri is not read. An empty payload returns
        // without an error and data stays empty; a failed parseCmd throws 302.
        if (paramLength > 0) {
            // The payload still starts at offset + BODY_URI_LENGTH, skipping the two uri bytes
            // even though they are not read into uri.
            byte[] updateBytes = new byte[paramLength];
            //从offset位置开始获取
            System.arraycopy(body, offset + BODY_URI_LENGTH, updateBytes, 0, paramLength);
            //解析TA
            TAResult taResult = DKTAHelper.getInstance().parseCmd(sessionKey, updateBytes);
            if (taResult.isSuccess()) {
                // Stores the array from taResult directly; only getData makes a copy.
                this.data = (byte[]) taResult.getResData();

                LogUtils.d(TAG, "response data = " + ByteTools.hexBytes2String(data));
            } else {
                // Puts the TA error code into the logged message before the 302 exception is
                // thrown.
                onProtocolParseError("parseCmd failed: " + taResult.getErrorCode());
            }
        } else {
            return;
        }

    }

    public byte[] getData() {
        return ByteTools.cloneBytes(data);
    }

    /**
     * 实体类转byte数组
     *
     * @return byte数组内容
     */
    @Override
    public byte[] proto2byte() {
        // Produces no outgoing bytes, as in the base class.
        return new byte[0];
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
