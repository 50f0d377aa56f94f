/*
 * Handles the reply to a log-level setting. A non-empty payload sets result to a fixed code
 * through parseResult, and getResult returns that code widened to long. An empty payload is only
 * logged, which leaves result at zero. The data field is set and read only through its accessors.
 */
package com.quariria.key.ble.bean.recv;

import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.implementation.log.LogUtils;

/**
 * 回复日志等级设置
 **/
@ProtocolBinding(info = @CommandInfo(code = (byte) 34))
public class VehicleLogLevelResponse extends BleBaseResponse {

    private static final String TAG = "VehicleLogLevelResponse";
    private byte result = 0x00;

    private byte[] data = null;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public void byte2proto(byte[] value, byte error, String keyIdHex) throws BleException2 {
        int len = value.length;
        if (len > 0) {
            byte[] data = new byte[len];
            System.arraycopy(value, 0, data, 0, len);
            parseResult();
        } else {
            /**
             * 数据为空，非法数据包
             */
            LogUtils.e(TAG, "onReceivePack data is Empty");
        }
    }

    // The code is the same whatever bytes the payload contains.
    private void parseResult() {
        setResult((byte) -13);
    }

    @Override
    public long getResult() {
        return result;
    }

    public void setResult(byte result) {
        this.result = result;
    }
}
