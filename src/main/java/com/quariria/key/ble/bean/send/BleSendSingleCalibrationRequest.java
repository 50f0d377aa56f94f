/*
 * Wraps a caller-supplied calibration parameter in a two-byte header (tag 0x54, then length) and
 * logs it as hex. It sends the result with the vehicle id through DKTAHelper2.sendCommandWithId
 * with the value 17, returning the response data on success or an empty array. setParam must be
 * called first; otherwise the id is null and only the bare header is sent.
 */
package com.quariria.key.ble.bean.send;

import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.ble.bean.recv.BleSendSingleCalibrationResponse;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.response.ApiResponse;
import com.quariria.key.tools.ByteTools;

@ProtocolBinding(
        info = @CommandInfo(type = 0x01),
        protocol = BleSendSingleCalibrationResponse.class
)
public class BleSendSingleCalibrationRequest implements IBaseProtocol {
    private String vehicleId;

    private byte[] calParam;

    private String getVin() {
        return vehicleId;
    }

    @Override
    public void byte2proto(byte[] bytes, byte flag, String vin) {

    }

    @Override
    public byte[] proto2byte() {
        // A null param counts as length zero, so the payload is just the header {0x54, 0x00}.
        int len = calParam != null ? calParam.length : 0;
        byte[] calibrateInfo = new byte[len + 2];
        calibrateInfo[0] = 0x54;
        // The length is cast to one byte; for example, a 3-byte param gives a 5-byte array 0x54,
        // 0x03 followed by the three bytes.
        calibrateInfo[1] = (byte) len;
        if (calParam != null) {
            System.arraycopy(calParam, 0, calibrateInfo, 2, calParam.length);
        }
        LogUtils.i(this, "BleSendSingleCalibrationRequest " + ByteTools.hexBytes2String(calibrateInfo));
        ApiResponse response = DKTAHelper2.getInstance().sendCommandWithId(getVin(), calibrateInfo, (short) 17);
        byte[] data = new byte[0];
        if (response.isSuccess()) {
            data = (byte[]) response.getData();
        }
        return data;
    }

    /**
     * Sets both values at once. The array is stored by reference, so changes the caller makes to
     * it afterwards show up in the next proto2byte.
     */
    public void setParam(String vin, byte[] param) {
        vehicleId = vin;
        calParam = param;
    }
}
