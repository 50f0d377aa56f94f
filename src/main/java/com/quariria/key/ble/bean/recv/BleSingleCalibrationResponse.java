/*
 * Decodes a single-point calibration reply. The copied bytes go with randomSN to
 * DKTAHelper2.sendCommand, and on success the returned bytes are stored and classified by length
 * in parseResult. A one-byte reply is taken as the result code. A 39-byte reply sets result 0 and
 * keeps the bytes as hex text in calibrationData. Failure paths also write result: 1 for an empty
 * reply, and the low byte of the helper's code for an unsuccessful call.
 */
package com.quariria.key.ble.bean.recv;

import com.google.gson.Gson;
import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.response.ApiResponse;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.ByteTools;

/**
 * 单点校准结果应答
 */

@ProtocolBinding(info = @CommandInfo(type = 1, code = 22))
public class BleSingleCalibrationResponse extends BleBaseResponse {

    private byte[] data = null;
    private byte action = 0;
    private byte result = 0;
    private byte reason = 0;
    //非加密校准数据
    private String calibrationData ="";

    @Override
    public void byte2proto(byte[] data, byte serialId, String randomSN)
        throws BleException2 {

        int len = data.length;
        if (len > 0) {
            byte[] cmdDataSource = new byte[len];
            System.arraycopy(data, 0, cmdDataSource, 0, len);
            ApiResponse apiResponse = DKTAHelper2.getInstance()
                .sendCommand(randomSN, cmdDataSource, 1);
            LogUtils.i(this,
                "data : BleSingleCalibrationResponse : " + apiResponse.isSuccess());
            if (apiResponse.isSuccess()) {
                try {
                    // The decrypted bytes are logged before they are stored. A failure in the log
                    // call or the cast also lands in the catch.
                    LogUtils.i("BleSingleCalibrationResponse",
                        "校准的结果解密是：" + ByteTools.hexBytes2String((byte[]) apiResponse.getData()));
                    setData((byte[]) apiResponse.getData());
                    parseResult();
                } catch (Exception e) {
                    onProtocolParseError("parseResult error");
                }
            } else {
                onProtocolParseError("parseCmd not success");
                // The API code is narrowed to a byte after the parse error is reported. For
                // example, a code of 300 is stored as 44 (300 - 256).
                setResult((byte) apiResponse.getCode());
            }
        } else {
            LogUtils.e(this, "BleSingleCalibrationResponse onReceivePack data is Empty");
            onProtocolParseError("onReceivePack data is Empty");
            // Empty input stores result 1 after the parse error is reported.
            setResult((byte)1);
        }
    }

    /**
     * 解析数据
     */
    private void parseResult() {

        // Lengths other than 1 and 39 leave result and calibrationData unchanged, so result stays
        // 0 on a fresh instance.
        if (getData().length == 1) {
            setResult(getData()[0]);
        }

        if (getData().length == 39) {
            setResult((byte) 0);
            // The whole 39-byte array is converted to text, not a slice of it.
            setCalibrationData(ByteTools.hexBytes2String(getData()));
        }
    }


    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte getAction() {
        return action;
    }

    public void setAction(byte action) {
        this.action = action;
    }

    @Override
    public long getResult() {
        return result;
    }

    public void setResult(byte result) {
        this.result = result;
    }

    public byte getReason() {
        return reason;
    }

    public void setReason(byte reason) {
        this.reason = reason;
    }

    public String getCalibrationData() {
        return calibrationData;
    }

    private void setCalibrationData(String calibrationData) {
        this.calibrationData = calibrationData;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
