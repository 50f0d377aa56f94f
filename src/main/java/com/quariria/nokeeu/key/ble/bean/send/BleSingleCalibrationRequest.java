/*
 * Builds the encrypted calibration message 0x16. proto2byte packs a four-byte command for the set
 * step and has DKTAHelper package it for the vehicle named by vin, then places the result after
 * the URI. setVin and setCalibrateStep must be called first, and replies come back as
 * BleSingleCalibrationResponse.
 */
package com.quariria.nokeeu.key.ble.bean.send;

import com.quariria.nokeeu.key.ble.bean.recv.BleSingleCalibrationResponse;
import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;

/**
 * Starts calibration step 1 to 3 of a single BLE module: payload {step, 0, 0x01, 0}, sent encrypted.
 */
@CommandProtocol(description = "单模块校准指令", gattProtocolArray = {@GattProtocol(messageId = 0x16)},
        responseClass = BleSingleCalibrationResponse.class)
public class BleSingleCalibrationRequest extends BleBaseRequest {
    private static final String TAG = "BleSingleCalibrationRequest";
    private String vin = "";
    private int calibrateStep;

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setCalibrateStep(int calibrateStep) {
        this.calibrateStep = calibrateStep;
    }

    @Override
    public byte[] proto2byte() {
        super.proto2byte();
        // Only the step's low byte is kept. For example, step 2 gives {0x02, 0x00, 0x01, 0x00}.
        byte[] logicData = new byte[]{(byte) calibrateStep, (byte) 0, (byte) 0x01, (byte) 0};
        TAResult result = DKTAHelper.getInstance().packageCmd(vin, logicData);
        byte[] secret = new byte[0];
        if (result.isSuccess()) {
            secret = (byte[]) result.getResData();
        } else {
            // A packaging failure is only logged and secret stays empty, so proto2byte still
            // returns a message that holds only the URI.
            LogUtils.e(TAG, "package calibrate command failed " + result.getErrorCode());
        }
        return withUri(secret);
    }
}
