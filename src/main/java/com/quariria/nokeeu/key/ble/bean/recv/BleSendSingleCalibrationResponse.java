/*
 * Decodes the reply to a single-module calibration upload. byte2proto drops two bytes after
 * beganIndex and hands the rest, with the rolling code, to DKTAHelper.parseCmd. On success it
 * stores the returned payload in data and runs parseResult. parseResult fills action, result and
 * reason from the first three bytes, using a layout chosen by the configured GATT version. Any
 * failure along the way is reported through onProtocolParseError and leaves the three fields at 0.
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

@CommandProtocol(description = "单模块标定信息上传响应体", gattProtocolArray = {
        @GattProtocol(messageId = -112)
})
public class BleSendSingleCalibrationResponse extends BleBaseResponse {

    private byte[] data = null;

    private byte action = 0;

    private byte result = 0;
    private byte reason = 0;

    public BleSendSingleCalibrationResponse() {
    }

    // Payloads shorter than three bytes are logged and leave action, result and reason at 0. The
    // length check comes before the version switch, so it guards both layouts.
    private void parseResult() {
        LogUtils.d(this, ByteTools.hexBytes2String(getData()));
        if (this.getData().length < 3) {
            LogUtils.e(this, "指令返回结果长度小于3，有可能是非标准数据");
            return;
        }

        if (SDKConfigManager.getGattVersion() == 1) {
            parseResultV1();
            return;
        }

        this.setAction((byte) (this.getData()[0] & 0xFF));
        this.setResult((byte) (this.getData()[1] & 0xFF));
        this.setReason(this.getData()[2]);
    }

    // Version 1 layout skips byte 1. For payload {0x10, 0x00, 0x05}, action is 0x10, result is
    // 0x05 and reason is forced to 0; the other layout would give result 0x00 and reason 0x05.
    private void parseResultV1() {
        this.setAction(this.getData()[0]);
        //第一字节之后的尾部的信息。
        this.setResult(this.getData()[2]);
        this.setReason((byte) 0);
    }

    @Override
    public void byte2proto(byte[] data, int beganIndex, String rollingCode) throws BleBizException {
        super.byte2proto(data, beganIndex, rollingCode);

        // 跳过前2字节
        int lastIndex = data.length - (beganIndex + 2) - 0;
        if (lastIndex > 0) {
            byte[] mData = new byte[lastIndex];
            System.arraycopy(data, beganIndex + 2, mData, 0, lastIndex);

            TAResult taResult = DKTAHelper.getInstance().parseCmd(rollingCode, mData);
            LogUtils.i(this, "data : BleSendSingleCalibrationResponse : " + taResult.isSuccess());
            if (taResult.isSuccess()) {
                this.data = (byte[]) taResult.getResData();

                // Exceptions thrown while parsing, including a null payload reaching the length
                // check, become a protocol parse error instead of propagating.
                try {
                    this.parseResult();
                } catch (Exception e) {
                    this.onProtocolParseError("parseResult error");
                }

            } else {
                this.onProtocolParseError("parseCmd not success");
            }
        } else {
            LogUtils.e(this, "BleSendSingleCalibrationResponse onReceivePack data is Empty");
            this.onProtocolParseError("onReceivePack data is Empty");
        }

    }

    public byte getAction() {
        return action;
    }


    public byte[] getData() {
        return data;
    }


    @Override
    public byte getResult() {
        return result;
    }

    public byte getReason() {
        return reason;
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
