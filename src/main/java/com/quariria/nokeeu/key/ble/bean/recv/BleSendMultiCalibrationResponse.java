/*
 * Decodes the multi-module calibration upload reply through parseCmd rather than pkiDecrypt, into
 * action, result and reason bytes. byte2proto runs the base parse, passes the bytes after
 * startIndex + 2 with crk to parseCmd, stores what comes back and calls parseResult. parseResult
 * reads three bytes in a layout chosen by the GATT version from SDKConfigManager. Empty payloads,
 * unsuccessful parseCmd calls and exceptions while parsing are all reported through
 * onProtocolParseError.
 */
package com.quariria.nokeeu.key.ble.bean.recv;

import com.google.gson.Gson;
import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.config.SDKConfigManager;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;
import com.quariria.nokeeu.key.tools.ByteTools;

@CommandProtocol(description = "多模块标定信息上传响应体",
        gattProtocolArray = @GattProtocol(messageId = -112))
public class BleSendMultiCalibrationResponse extends BleBaseResponse {
    /**
     * parseCmd output; null until a parse succeeds.
     */
    private byte[] data = null;
    private byte action = 0;
    private byte result = 0;
    private byte reason = 0;

    @Override
    public void byte2proto(byte[] byteArray, int startIndex, String crk) throws BleBizException {
        super.byte2proto(byteArray, startIndex, crk);
        int dataIndex = startIndex + 2;
        // A 10-byte array with startIndex 0 gives dataLen 8; a frame with nothing past the two
        // bytes gives 0 and goes to the empty branch.
        int dataLen = byteArray.length - dataIndex - 0;
        if (dataLen > 0) {
            byte[] cmdData = new byte[dataLen];
            System.arraycopy(byteArray, dataIndex, cmdData, 0, cmdData.length);
            TAResult parseRes = DKTAHelper.getInstance().parseCmd(crk, cmdData);
            LogUtils.i(this, "data : BleSendMultiCalibrationResponse parseCmd : " + parseRes.isSuccess());
            if (parseRes.isSuccess()) {
                try {
                    setData((byte[]) parseRes.getResData());
                    // parseResult must follow setData, since it reads only through getData.
                    parseResult();
                } catch (Exception e) {
                    onProtocolParseError("parseResult error");
                }
            } else {
                onProtocolParseError("parseCmd not success");
            }
        } else {
            LogUtils.e(this, "BleSendMultiCalibrationResponse onReceivePack data is Empty");
            onProtocolParseError("onReceivePack data is Empty");
        }
    }

    private void parseResult() {
        LogUtils.d(this, ByteTools.hexBytes2String(getData()));
        // A reply of one or two bytes is logged and left unparsed, with no error callback.
        if (getData().length < 3) {
            LogUtils.e(this, "指令返回结果长度小于3，有可能是非标准数据");
            return;
        }
        if (SDKConfigManager.getGattVersion() == 1) {
            parseResultV1();
            return;
        }
        // Default layout: action, result and reason are bytes 0, 1 and 2.
        setAction((byte) (getData()[0] & 0xFF));
        setResult((byte) (getData()[1] & 0xFF));
        setReason(getData()[2]);
    }

    /**
     * Version 1 ignores byte 1: {0x05, 0x02, 0x00} yields action 5, result 0, reason 0.
     */
    private void parseResultV1() {
        setAction(getData()[0]);
        setResult(getData()[2]);
        setReason((byte) 0);
    }

    public byte getAction() {
        return action;
    }

    public byte[] getData() {
        return data;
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

    public void setReason(byte reason) {
        this.reason = reason;
    }

    public void setResult(byte result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
