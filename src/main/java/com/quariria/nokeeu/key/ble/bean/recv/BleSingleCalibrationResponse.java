/*
 * Decodes the reply to a single-module calibration command into action, result and reason, plus a
 * hex string of calibration bytes for the calibration command word. byte2proto removes two bytes
 * after beganIndex, decrypts the remainder through DKTAHelper.parseCmd, stores the payload with
 * setData and calls parseResult. parseResult picks a byte layout by the configured GATT version.
 * Exceptions from storing or parsing, a failed parseCmd and an empty body all end in
 * onProtocolParseError.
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

@CommandProtocol(description = "单模块校准指令响应体", gattProtocolArray = {
        @GattProtocol(messageId = -112)
})
public class BleSingleCalibrationResponse extends BleBaseResponse {

    private byte[] data = null;

    private byte action = 0;

    // Stays an empty string unless the reply is for the calibration command word and passes that
    // layout's success checks.
    private String calibrationData = "";

    private byte result = 0;

    private byte reason = 0;

    public BleSingleCalibrationResponse() {
    }

    private void parseResult() {
        LogUtils.d(this, ByteTools.hexBytes2String(getData()));

        // The version is checked before the length, so version 1 applies its own short-payload
        // handling, which also sets a result.
        if (SDKConfigManager.getGattVersion() == 1) {
            parseResultV1();
            return;
        }

        if (this.getData().length < 3) {
            LogUtils.e(this, "指令返回结果长度小于3，有可能是非标准数据");
            return;
        }

        this.setAction(this.getData()[0]);
        this.setResult(this.getData()[1]);
        this.setReason(this.getData()[2]);

        // Only replies whose action equals the command word SpecialCommand gives for 1410 under
        // the current GATT version carry calibration data.
        if (ByteTools.byteToInt(this.getAction()) == SpecialCommand.getCommandWord(1410,
                SDKConfigManager.getGattVersion())) {
            // Needs at least 8 bytes and result 0. Calibration is bytes 5 to 7, so for a payload
            // of length 8 the last three bytes become the hex string.
            if (this.getData().length >= 8 && this.getResult() == 0) {
                byte[] calibrationByte = new byte[3];
                System.arraycopy(this.getData(), 5, calibrationByte, 0, calibrationByte.length);
                this.setCalibrationData(ByteTools.hexBytes2String(calibrationByte));
            }
        }
    }

    private void parseResultV1() {
        // A payload under three bytes sets result to 63, the same value the calibration branch
        // below treats as failure.
        if (this.getData().length < 3) {
            //长度不够时默认采集失败
            this.setResult((byte) 63);
            LogUtils.e(this, "指令返回结果长度小于3，有可能是非标准数据");
            return;
        }

        this.setAction(this.getData()[0]);
        //第一字节之后的尾部的信息。
        this.setResult(this.getData()[2]);
        this.setReason((byte) 0);

        int actionCode = SpecialCommand.getCommandWord(
                1410, SDKConfigManager.getGattVersion());
        //V1协议
        if (ByteTools.byteToInt(this.getAction()) == actionCode) {
            // When the device reports 63, only a log is written and calibration data stays empty.
            // Any other result is replaced by -13, and everything after byte 2 becomes calibration
            // data: a 7-byte payload yields bytes 3 to 6, and a 3-byte one yields an empty array.
            if (this.getResult() == 63) {
                LogUtils.e(BleSingleCalibrationResponse.class, "第三次单模块标定失败了");
            } else {
                this.setResult((byte) -13);

                //第三字节之后为校准数据
                int resultLength = this.getData().length - 3;

                //解析获取校准值信息。
                byte[] calibrationByte = new byte[resultLength];
                System.arraycopy(this.getData(), 3, calibrationByte, 0, calibrationByte.length);

                this.setCalibrationData(ByteTools.hexBytes2String(calibrationByte));
            }
        }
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
            LogUtils.i(this, "data : BleSingleCalibrationResponse : " + taResult.isSuccess());
            if (taResult.isSuccess()) {
                // setData sits inside the try, so a payload of an unexpected type is also caught
                // and reported as a parse error.
                try {
                    //校准信息结果
                    this.setData((byte[]) taResult.getResData());
                    this.parseResult();
                } catch (Exception e) {
                    this.onProtocolParseError("parseResult error");
                }

            } else {
                this.onProtocolParseError("parseCmd not success");
            }
        } else {
            LogUtils.e(this, "BleSingleCalibrationResponse onReceivePack data is Empty");
            this.onProtocolParseError("onReceivePack data is Empty");
        }

    }

    public byte getAction() {
        return action;
    }


    /**
     * 校准信息
     */
    public String getCalibrationData() {
        return calibrationData;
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

    private void setCalibrationData(String calibrationData) {
        this.calibrationData = calibrationData;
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
