/*
 * Carries the second step of full authentication under command code 3, with
 * FullAuthStepTwoResponse as the reply class. The body is built by the caller and stored through
 * setData. proto2byte returns that array unchanged. The resend manager allows no resends and has a
 * split time of 10 * 1000, and the vehicle id serves only toString.
 */
package com.quariria.key.ble.bean.send;

import com.quariria.key.ble.bean.BleResendManager;
import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.ble.bean.IResendProtocol;
import com.quariria.key.ble.bean.recv.FullAuthStepTwoResponse;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.tools.DKString;

@ProtocolBinding(info = @CommandInfo(
        type = 1,
        code = 3,
        flag = 0x00),
        protocol = FullAuthStepTwoResponse.class)
public class FullAuthStepTwoRequest implements IBaseProtocol, IResendProtocol {

    private String vehicleId = "";

    private BleResendManager resendManager = null;

    /**
     * Holds exactly what setData received, by reference; it stays null until then, and proto2byte
     * returns null in that case.
     */
    private byte[] data;

    private String getVehicleId() {
        return vehicleId;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public BleResendManager getResendManager() {
        // Reuses the first manager built; later calls do not reapply the settings below.
        if (resendManager != null) return resendManager;
        resendManager = new BleResendManager() {
            @Override
            public void receiveProto(BleWholeProtocol sendProtocol, BleWholeProtocol recvProtocol) {

            }
        };
        resendManager.setMaxResendCount(0);
        resendManager.setSpiltTime(10 * 1000);
        return resendManager;
    }

    @Override
    public void byte2proto(byte[] src, byte flag, String mac) {
        //ignore
    }

    @Override
    public byte[] proto2byte() {

        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    @Override
    public String toString() {
        // Prints the vehicle id through DKString.captchaString under the shared BleAuthRequest
        // label.
        return "BleAuthRequest: " + "vehicleId = " + DKString.captchaString(getVehicleId());
    }
}
