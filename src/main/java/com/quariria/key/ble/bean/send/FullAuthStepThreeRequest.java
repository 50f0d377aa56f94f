/*
 * Carries the third step of full authentication under command code 4. The caller supplies the
 * body, already built, through setData, and proto2byte returns it unchanged. The resend manager
 * allows no resends with a split time of 10 * 1000. toString prints the vehicle id through
 * DKString.captchaString.
 */
package com.quariria.key.ble.bean.send;

import com.quariria.key.ble.bean.BleResendManager;
import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.ble.bean.IResendProtocol;
import com.quariria.key.ble.bean.recv.FullAuthStepThreeResponse;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.tools.DKString;

@ProtocolBinding(info = @CommandInfo(
        type = 1,
        code = 4,
        flag = 0x00),
        protocol = FullAuthStepThreeResponse.class)
public class FullAuthStepThreeRequest implements IBaseProtocol, IResendProtocol {

    private String vehicleId = "";

    private BleResendManager resendManager = null;

    /**
     * Null until setData is called, and proto2byte then returns null too; the array is stored and
     * returned by reference.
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
        // Lazily created once per instance; its reply callback is empty, so replies are not
        // handled here.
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
        // The label reads BleAuthRequest, the same text the other authentication requests print.
        return "BleAuthRequest: " + "vehicleId = " + DKString.captchaString(getVehicleId());
    }
}
