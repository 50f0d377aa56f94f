/*
 * Parses a calibration debug reply into a pass flag and a reason byte array by walking
 * type-length-value records from offset 2, as the auth replies do. Malformed headers and lengths
 * go through onProtocolParseError, which throws PARSE_ERROR. Record types other than 1 and 2 are
 * skipped without logging.
 */
package com.quariria.key.ble.bean.recv;

import com.google.gson.Gson;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.ByteTools;

@ProtocolBinding(info = @CommandInfo)
public class BleCalibrationDebugResponse extends BleBaseResponse {
    byte[] reason;
    boolean result;

    public byte[] getReason() {
        return this.reason;
    }

    public void setReason(byte[] reason) {
        this.reason = reason;
    }

    public boolean isResult() {
        return this.result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    @Override // com.quariria.key.ble.bean.recv.BleBaseResponse, com.quariria.key.ble.bean.IBaseProtocol
    public void byte2proto(byte[] bytes, byte answerId, String entityId) throws BleException2 {
        int dataLength = bytes.length;
        if (dataLength <= 0) {
            LogUtils.e(this, "发送标定调试结果异常");
            onProtocolParseError("onReceive BleCalibrateDebug data is Empty");
            return;
        }
        // TLV records: 1-byte type, 2-byte length, value
        int index = 2;
        while (index < dataLength) {
            byte type = bytes[index];
            int index2 = index + 1;
            if (index2 + 2 > dataLength) {
                onProtocolParseError("BleCalibrateDebug TLV header is truncated");
                return;
            }
            short len = ByteTools.getShort(bytes, index2);
            // Type 1 must hold a byte because data[0] is read; e.g. a length of 5 with only 4
            // bytes left after the header is rejected.
            if (len < 0 || index2 + 2 + len > dataLength || (type == 1 && len < 1)) {
                onProtocolParseError("BleCalibrateDebug TLV length is invalid: " + len);
                return;
            }
            byte[] data = new byte[len];
            System.arraycopy(bytes, index2 + 2, data, 0, len);
            // Moves past the 3-byte header and the value, so records are read back to back until
            // the array ends.
            index += len + 3;
            if (type == 1) {
                // A first byte of 0 means success; a missing type-1 record leaves result false.
                setResult(data[0] == 0);
            } else if (type == 2) {
                // Stores the raw value array; stays null if no type-2 record arrives.
                setReason(data);
            }
        }
    }

    @Override // com.quariria.key.ble.bean.recv.BleBaseResponse
    public String toString() {
        return new Gson().toJson(this);
    }
}
