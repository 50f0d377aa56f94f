package com.quariria.nokeeu.key.ble.bean.send;

import com.quariria.nokeeu.key.api.DKTAHelper2;
import com.quariria.nokeeu.key.response.ApiResponse;
import com.quariria.nokeeu.key.ble.bean.BleResendManager;
import com.quariria.nokeeu.key.ble.bean.BleWholeProtocol;
import com.quariria.nokeeu.key.ble.bean.IBaseProtocol;
import com.quariria.nokeeu.key.ble.bean.IResendProtocol;
import com.quariria.nokeeu.key.ble.bean.recv.BleSingleCalibrationResponse;
import com.quariria.nokeeu.key.business.bean.QuaririaCalibrateLocation;
import com.quariria.nokeeu.key.business.command.annotation.CommandInfo;
import com.quariria.nokeeu.key.business.command.annotation.ProtocolBinding;

/**
 * Binds command type 1, code 22 to BleSingleCalibrationResponse. The short passed to
 * sendCommandWithId in proto2byte must stay equal to this code.
 */
@ProtocolBinding(info = @CommandInfo(
        type = 1,
        code = 22),
        protocol = BleSingleCalibrationResponse.class)
public class BleSingleCalibrationRequest implements IBaseProtocol, IResendProtocol {

    private String vehicleId = "";
    /**
     * Must be set before proto2byte runs. A null value makes the switch throw
     * NullPointerException.
     */
    private QuaririaCalibrateLocation  calibrateStep;

    private BleResendManager resendManager = null;

    private QuaririaCalibrateLocation getCalibrateStep() {
        return calibrateStep;
    }

    @Override
    public BleResendManager getResendManager() {
        if (resendManager != null) return resendManager;
        resendManager = new BleResendManager() {
            @Override
            public void receiveProto(BleWholeProtocol sendProtocol, BleWholeProtocol recvProtocol) {

            }
        };
        // Zero resends; the value passed below is 20 * 1000 = 20000.
        resendManager.setMaxResendCount(0);
        resendManager.setSpiltTime(20 * 1000);
        return resendManager;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    @Override
    public void byte2proto(byte[] src, byte flag, String mac) {
    }

    @Override
    public byte[] proto2byte() {
        int index = 0;
        // Maps each supported location to its byte index 1 to 4. Any other enum value throws
        // instead of sending a zero index.
        switch (getCalibrateStep()) {
            case DRIVER_SEAT_BEFORE_CHEST:
                index = 1;
                break;
            case ON_CENTER_CONSOLE:
                index = 2;
                break;
            case ON_ARM_REST_BOX:
                index = 3;
                break;
            case ON_PASSENGER_SEAT:
                index = 4;
                break;
            default:
                throw new IllegalStateException(
                        "Unexpected value: " + getCalibrateStep());
        }
        // Four-byte payload {index, 0, 0x01, 0}. For example, ON_ARM_REST_BOX gives {3, 0, 1, 0}.
        byte[] logicData = new byte[]{
                (byte) index, (byte) 0, (byte) 0x01, (byte) 0
        };

        byte[] data = new byte[0];
        ApiResponse response = DKTAHelper2.getInstance().sendCommandWithId(getVehicleId(),
                logicData, (short) 22);
        // On failure the empty array is returned, never null.
        if (response.isSuccess()) {
            data = (byte[]) response.getData();
        }
        return data;
    }

    public void setCalibrateStep(QuaririaCalibrateLocation calibrateStep) {
        this.calibrateStep = calibrateStep;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    /**
     * Writes the same field as setVehicleId, so whichever setter is called last wins.
     */
    public void setVin(String vin) {
        this.vehicleId = vin;
    }
}
