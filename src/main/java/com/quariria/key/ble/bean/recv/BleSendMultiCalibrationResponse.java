/*
 * Decodes the reply to sending multi-point calibration data. The copied bytes go with randomSN to
 * DKTAHelper2.processKeyData, and on success the returned bytes are stored and read at fixed
 * positions. Byte 0 becomes action, byte 2 becomes result, and reason is reset to 0; byte 1 is not
 * read. Failures call onProtocolParseError rather than throwing.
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
 * 发送校准数据接口
 */

@ProtocolBinding(info = @CommandInfo)
public class BleSendMultiCalibrationResponse extends BleBaseResponse {

    private byte[] data = null;
    private byte action = 0;
    private byte result = 0;
    private byte reason = 0;

    @Override
    public void byte2proto(byte[] data, byte serialId, String randomSN)
        throws BleException2 {

        // An empty reply reports a parse error and leaves all fields unchanged.
        int len = data.length;
        if (len > 0) {
            byte[] cmdDataSource = new byte[len];
            System.arraycopy(data, 0, cmdDataSource, 0, len);
            ApiResponse apiResponse = DKTAHelper2.getInstance()
                .processKeyData(randomSN, cmdDataSource);
            LogUtils.i(this,
                "data : BleSendMultiCalibrationResponse parseCmd : "
                    + apiResponse.isSuccess());
            if (apiResponse.isSuccess()) {
                try {
                    // The cast and parseResult both sit inside the try, so a returned null or a
                    // reply shorter than three bytes ends as a parse error. By then data may
                    // already hold the short array.
                    setData((byte[]) apiResponse.getData());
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
        // Needs at least three bytes. Example: returned bytes 05 00 01 give action 5 and result 1.
        // A byte of 0xFF at index 2 reads back from getResult as -1 once widened.
        setAction(getData()[0]);
        setResult(getData()[2]);
        setReason((byte) 0);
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
        Gson gson = new Gson();
        // Serializes the object's fields, including the data array, to JSON with Gson.
        return gson.toJson(this);
    }
}
