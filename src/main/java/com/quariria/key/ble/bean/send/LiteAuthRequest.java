/*
 * Wraps a caller-built body for the lite authentication step under command code 1, with
 * LiteAuthResponse as the reply class. setData stores the bytes and proto2byte returns them
 * unchanged. The resend manager allows no resends and has a split time of 10 * 1000. The vehicle
 * id is only read by getVehicleId and toString.
 */
package com.quariria.key.ble.bean.send;

import com.quariria.key.ble.bean.BleResendManager;
import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.ble.bean.IResendProtocol;
import com.quariria.key.ble.bean.recv.LiteAuthResponse;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.tools.DKString;

@ProtocolBinding(info = @CommandInfo(
        type = 1,
        code = 1,
        flag = 0x00),
        protocol = LiteAuthResponse.class)
public class LiteAuthRequest implements IBaseProtocol, IResendProtocol {

    private String vehicleId = "";

    private BleResendManager resendManager = null;

    /**
     * Null until setData is called, in which case proto2byte also returns null; the array is kept
     * by reference.
     */
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    @Override
    public BleResendManager getResendManager() {
        // Later calls get the same manager, so its settings are applied only once.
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

    public String getVehicleId() {
        return vehicleId;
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
        // The vehicle id passes through DKString.captchaString before it is printed.
        return  "BleAuthRequest: " + "vehicleId = " + DKString.captchaString(getVehicleId());
    }

    @Override
    public void byte2proto(byte[] src, byte flag, String mac) {
    }
}
