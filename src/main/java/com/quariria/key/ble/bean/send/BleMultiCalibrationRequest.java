/*
 * Sends a fixed calibration payload. The hex string in calibrationData is turned into bytes and
 * passed with the vehicle id to DKTAHelper2.sendCommandWithId with the value 24. The data of a
 * successful response is what proto2byte returns. byte2proto does nothing, so the class only
 * produces outgoing bytes. The setters must run before proto2byte, or the id and payload keep
 * their defaults.
 */
package com.quariria.key.ble.bean.send;

import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.ble.bean.recv.BleMultiCalibrationResponse;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.response.ApiResponse;
import com.quariria.key.tools.ByteTools;

@ProtocolBinding(
        info = @CommandInfo(type = 0x01, code = 0x18, flag = 0),
        protocol = BleMultiCalibrationResponse.class
)
public class BleMultiCalibrationRequest implements IBaseProtocol {
    private String vehicleId = "";
    /**
     * Default payload, used when setCalibrationData is never called. Any replacement must be a hex
     * string that ByteTools.hexStringToBytes can turn into bytes.
     */
    private String calibrationData = "010020000000000000000000000000000000000000000000000000000000000000000002000100";

    @Override
    public void byte2proto(byte[] bytes, byte flag, String vin) {

    }

    @Override
    public byte[] proto2byte() {
        byte[] data = ByteTools.hexStringToBytes(getCalibrationData());
        ApiResponse response = DKTAHelper2.getInstance().sendCommandWithId(getVehicleId(), data, (short) 24);
        if (response.isSuccess())
            return (byte[]) response.getData();
        // A failed send gives a zero-length array rather than null, so callers can read its length
        // without a null check.
        return new byte[0];
    }

    public String getCalibrationData() {
        return calibrationData;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setCalibrationData(String calibrationData) {
        this.calibrationData = calibrationData;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }
}
