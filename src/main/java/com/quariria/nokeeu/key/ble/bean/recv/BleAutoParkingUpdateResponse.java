/*
 * Decodes an auto-parking update reply. After the base class reads the uri, the payload is decoded
 * by DKTAHelper.parseCmd, stored as data, and split into action, result and reason. parseResult
 * picks the byte layout from SDKConfigManager.getGattVersion() at parse time. Every error path
 * goes through onProtocolParseError, which throws BleBizException(302).
 */
package com.quariria.nokeeu.key.ble.bean.recv;

import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.config.SDKConfigManager;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;
import com.quariria.nokeeu.key.tools.ByteTools;

/**
 * 自动泊车更新
 */
@CommandProtocol(description = "自动泊车更新响应体",
        gattProtocolArray = @GattProtocol(messageId = -112))
public class BleAutoParkingUpdateResponse extends BleBaseResponse {
    private byte[] data = null;
    private byte action = 0x00;
    private byte result = 0x00;
    private byte reason = 0x00;

    @Override
    public void byte2proto(byte[] body, int offset, String sessionKey) throws BleBizException {
        super.byte2proto(body, offset, sessionKey);
        // Payload length is what follows the two uri bytes. Example: a 12-byte body at offset 2
        // leaves 8.
        int paramLength = body.length - ((offset + BODY_URI_LENGTH)) - 0;
        if (paramLength <= 0) {
            //没有请求参数
            LogUtils.e(this, "BleAutoParkingUpdateResponse onReceivePack data is Empty");
            // onProtocolParseError always throws, so only the else branch can set data.
            onProtocolParseError("onReceivePack data is Empty");
        } else {
            //有请求参数
            byte[] updateBytes = new byte[paramLength];
            System.arraycopy(body, offset + BODY_URI_LENGTH, updateBytes, 0, paramLength);
            //解析TA
            TAResult taResult = DKTAHelper.getInstance().parseCmd(sessionKey, updateBytes);
            LogUtils.i(this, "data : BleAutoParkingUpdateResponse : " + taResult.isSuccess());
            if (taResult.isSuccess()) {
                try {
                    //获取解析后的数据
                    setData((byte[]) taResult.getResData());
                    //解析状态
                    parseResult();
                } catch (Exception e) {
                    // Also catches failures from setData or parseResult, such as a null result
                    // array, and rethrows them as 302; the original exception is not kept.
                    onProtocolParseError("parseResult error");
                }
            } else {
                onProtocolParseError("parseCmd not success");
            }
        }

    }

    /**
     * 解析自动泊车头部状态
     */
    private void parseResult() {
        LogUtils.d(this, "自动泊车返回结果:" + ByteTools.hexBytes2String(getData()));
        // GATT version 1 has its own layout. The version is read when parsing, so the same bytes
        // can decode differently if the configuration changes.
        if (SDKConfigManager.getGattVersion() == 1) {
            parseResultV1();
            return;
        }
        // Short data leaves the status fields at their current values without raising an error.
        if (getData().length < 3) {
            LogUtils.e(this, "返回结果长度小于3，有可能是非标准数据");
            return;
        }
        // Action, result and reason come from bytes 0, 1 and 2. Example: 0A 00 03 gives action 10,
        // result 0 and reason 3.
        setAction(getData()[0]);
        setResult(getData()[1]);
        setReason(getData()[2]);
    }

    /**
     * Version 1 reads action and result from the same positions but always sets reason to 0, even
     * when byte 2 is present.
     */
    private void parseResultV1() {
        if (getData().length < 3) {
            LogUtils.e(this, "返回结果长度小于3，有可能是非标准数据");
            return;
        }
        setAction(getData()[0]);
        setResult(getData()[1]);
        setReason((byte) 0);
    }

    public byte getAction() {
        return action;
    }

    public void setAction(byte action) {
        this.action = action;
    }

    public byte getReason() {
        return reason;
    }

    /**
     * Private, so reason can only come from parsing.
     */
    private void setReason(byte reason) {
        this.reason = reason;
    }

    /**
     * Returns the stored array, not a copy.
     */
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public byte getResult() {
        return result;
    }

    public void setResult(byte result) {
        this.result = result;
    }
}
