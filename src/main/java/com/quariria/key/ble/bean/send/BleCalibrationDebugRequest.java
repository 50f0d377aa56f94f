/*
 * Sends a flag that turns calibration debugging on or off; bound to BleCalibrationDebugResponse
 * with command type 1, code 38 and flag 0, and ignores incoming bytes.
 */
package com.quariria.key.ble.bean.send;

import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.ble.bean.recv.BleCalibrationDebugResponse;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;

@ProtocolBinding(
    protocol = BleCalibrationDebugResponse.class,
    info = @CommandInfo(
        type = 1,
        code = 38,
        flag = 0
    )
)
public class BleCalibrationDebugRequest implements IBaseProtocol {

    public boolean enable;

    /**
     * 是否启用 标定调试 1 启用 0 停用
     *
     * @return 是否启用标定调试
     */
    public boolean isEnable() {
        return enable;
    }

    @Override
    public byte[] proto2byte() {
        // Four bytes: the fixed values 1, 0 and 1, then 1 if enabled or 0 if not.
        byte[] bytes = {1, 0, 1,
            (byte) (isEnable() == false ? 0 : 1)};
        return bytes;
    }

    @Override
    public void byte2proto(byte[] bytes, byte cmd, String requestId) {

    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
