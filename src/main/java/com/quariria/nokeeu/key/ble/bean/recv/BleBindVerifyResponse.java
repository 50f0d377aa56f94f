/*
 * Decodes a bind-verify reply. After the base class reads the uri, the payload is decoded by
 * DKTAHelper.parseCmd, stored as data, and parsed into action, result, reason and a hex string in
 * resultData. The layout depends on the GATT version, and resultData is filled only when the
 * action byte matches SpecialCommand's word for 0x054C. Errors go through onProtocolParseError and
 * end in BleBizException(302).
 */
package com.quariria.nokeeu.key.ble.bean.recv;

import com.google.gson.Gson;
import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.config.SDKConfigManager;
import com.quariria.key.config.vehiclecommand.special.SpecialCommand;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;
import com.quariria.nokeeu.key.tools.ByteTools;

@CommandProtocol(description = "激活验签响应体",
        gattProtocolArray = @GattProtocol(messageId = -112))
public class BleBindVerifyResponse extends BleBaseResponse {

    private byte[] data = null;
    private byte action = 0x00;
    private byte result = 0x00;
    private byte reason = 0x00;
    private String resultData = "";

    @Override
    public void byte2proto(byte[] body, int offset, String sessionKey) throws BleBizException {
        super.byte2proto(body, offset, sessionKey);
        // Example: a 9-byte body at offset 1 leaves 9 - 3 = 6 payload bytes.
        int paramLength = body.length - ((offset + BODY_URI_LENGTH)) - 0;
        if (paramLength > 0) {
            byte[] updateBytes = new byte[paramLength];
            //从offset位置开始获取
            System.arraycopy(body, offset + BODY_URI_LENGTH, updateBytes, 0, paramLength);
            //解析TA
            TAResult taResult = DKTAHelper.getInstance().parseCmd(sessionKey, updateBytes);
            LogUtils.i(this, "data : BleBindVerifyResponse : " + taResult.isSuccess());
            if (taResult.isSuccess()) {
                try {
                    //获取解析后的数据
                    setData((byte[]) taResult.getResData());
                    //解析状态
                    parseResult();
                } catch (Exception e) {
                    // Failures while storing or parsing the decoded data all become a 302 parse
                    // error.
                    onProtocolParseError("parseResult error");
                }
            } else {
                onProtocolParseError("parseCmd not success");
            }
        } else {
            LogUtils.e(this, "BleBindActivateResponse onReceivePack data is Empty");
            onProtocolParseError("onReceivePack data is Empty");
        }

    }


    /**
     * 解析绑定验签头部状态
     */
    private void parseResult() {
        LogUtils.d(this, "绑定验签返回结果:" + ByteTools.hexBytes2String(getData()));
        // Version 1 has its own layout and returns before the general parsing.
        if (SDKConfigManager.getGattVersion() == 1) {
            parseResultV1();
            return;
        }
        // Short data leaves the fields as they are and raises no error.
        if (getData().length < 3) {
            LogUtils.e(this, "绑定验签返回结果长度小于3，有可能是非标准数据");
            return;
        }
        // Action, result and reason come from bytes 0, 1 and 2.
        setAction(getData()[0]);
        setResult(getData()[1]);
        setReason(getData()[2]);
        // Only a matching action, checked against the command word for 0x054C under the current
        // GATT version, fills resultData.
        if (ByteTools.byteToInt(getAction()) == SpecialCommand.getCommandWord(0x054C, SDKConfigManager.getGattVersion())) {
            // Takes bytes from index 6 onward. A reply of 6 bytes or fewer leaves resultData as
            // "".
            if (getData().length > 6) {
                byte[] bytes = new byte[getData().length - 6];
                System.arraycopy(getData(), 6, bytes, 0, bytes.length);
                setResultData(ByteTools.hexBytes2String(bytes));
            }
        }
    }

    /**
     * Version 1 reads only the action byte; result and reason are set to 0.
     */
    private void parseResultV1() {
        if (getData().length < 3) {
            LogUtils.e(this, "返回结果长度小于3，有可能是非标准数据");
            return;
        }
        setAction(getData()[0]);
        setResult((byte) 0);
        setReason((byte) 0);
        if (ByteTools.byteToInt(getAction()) == SpecialCommand.getCommandWord(0x054C, SDKConfigManager.getGattVersion())) {
            // Skips the first two bytes. The length check above ensures at least one byte remains;
            // for example, 5 decoded bytes give a 3-byte tail.
            byte[] bytes = new byte[getData().length - 2];
            System.arraycopy(getData(), 2, bytes, 0, bytes.length);
            setResultData(ByteTools.hexBytes2String(bytes));
        }
    }

    /**
     * Stays "" unless parsing saw a matching action.
     */
    public String getResultData() {
        return resultData;
    }

    private void setResultData(String resultData) {
        this.resultData = resultData;
    }

    /**
     * Private, so the action byte is not visible to callers; it is used only for the command-word
     * check.
     */
    private byte getAction() {
        return action;
    }

    private void setAction(byte action) {
        this.action = action;
    }

    /**
     * Returns the stored array, so callers share it with this object.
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

    private void setReason(byte reason) {
        this.reason = reason;
    }

    @Override
    public byte getResult() {
        return result;
    }

    public void setResult(byte result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
