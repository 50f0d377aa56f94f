/*
 * Parses the reply to a connection-ID get/set request. byte2proto keeps its own copy of a
 * non-empty payload, pushes the first byte into the shared VehicleStatus singleton when the error
 * byte is zero, and then sets a fixed result code through parseResult. getResult returns that code
 * widened to long. An empty payload is only logged, which leaves data null and result at zero.
 */
package com.quariria.key.ble.bean.recv;

import com.quariria.key.business.command.VehicleStatus;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.ByteTools;

/**
 * 获取设置本次连接ID结果响应数据
 **/
@ProtocolBinding(info = @CommandInfo(code = (byte) 33))
public class ConnectionIdResponse extends BleBaseResponse {

    private static final String TAG = "ConnectionIdResponse";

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
            data = new byte[len];
            System.arraycopy(value, 0, data, 0, len);
            LogUtils.i(TAG, "get connectionId data：" + ByteTools.hexBytes2String(value) + ", error = " + error);
            // A nonzero error skips the VehicleStatus update but still stores data and sets the
            // result code.
            if (error == 0) {
                VehicleStatus.getInstance().setStatus(value[0]);
            }
            parseResult();
        } else {
            /**
             * 数据为空，非法数据包
             */
            LogUtils.e(TAG, "onReceivePack data is Empty");
        }
    }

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
