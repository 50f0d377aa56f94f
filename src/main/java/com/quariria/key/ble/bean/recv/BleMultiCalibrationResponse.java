/*
 * Decodes a multi-point calibration reply. The copied bytes go to DKTAHelper2.sendCommand with
 * randomSN and the argument 1, and the returned bytes are stored as data. Each failure path
 * reports through onProtocolParseError instead of throwing: empty input, an unsuccessful call, or
 * an exception while storing. No parsing step fills action, result or reason, so they stay 0
 * unless set through their setters.
 */
package com.quariria.key.ble.bean.recv;

import com.google.gson.Gson;
import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.response.ApiResponse;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.implementation.log.LogUtils;

/**
 * 多点校准结果应答
 */

@ProtocolBinding(info = @CommandInfo)
public class BleMultiCalibrationResponse extends BleBaseResponse {

    private byte[] data = null;
    private byte action = 0;
    private byte result = 0;
    private byte reason = 0;

    @Override
    public void byte2proto(byte[] data, byte serialId, String randomSN)
        throws BleException2 {

        // The length check comes before the helper call, so an empty reply never reaches it.
        int len = data.length;
        if (len > 0) {
            byte[] cmdDataSource = new byte[len];
            System.arraycopy(data, 0, cmdDataSource, 0, len);
            ApiResponse apiResponse = DKTAHelper2.getInstance()
                .sendCommand(randomSN, cmdDataSource, 1);
            LogUtils.i(this,
                "data : BleMultiCalibrationResponse : "
                    + apiResponse.isSuccess());
            if (apiResponse.isSuccess()) {
                try {
                    // The cast to byte[] is the step that can throw here, and its failure is
                    // reported as a parse error.
                    setData((byte[]) apiResponse.getData());
                } catch (Exception e) {
                    onProtocolParseError("parseResult error");
                }
            } else {
                onProtocolParseError("parseCmd not success");
            }
        } else {
            LogUtils.e(this, "BleMultiCalibrationResponse onReceivePack data is Empty");
            onProtocolParseError("onReceivePack data is Empty");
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

    @Override
    public String toString() {
        // Gson serializes the object's fields, so the JSON includes the full data array alongside
        // the byte fields.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
