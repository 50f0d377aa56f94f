/*
 * Produces the identity-authentication message for a vehicle. setVin provides the VIN and
 * proto2byte asks DKTAHelper.packageIdentityAuth for the ready bytes. getResendManager supplies a
 * resend manager that is created on first use, and replies are not decoded here.
 */
package com.quariria.nokeeu.key.ble.bean.send;

import com.quariria.nokeeu.key.ble.bean.BleResendManager;
import com.quariria.nokeeu.key.ble.bean.BleWholeProtocol;
import com.quariria.nokeeu.key.ble.bean.IResendProtocol;
import com.quariria.nokeeu.key.ble.bean.recv.BleAuthResponse;
import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;
import com.quariria.key.tools.DKString;

/**
 * <p>
 * 描述：身份认证请求
 */
@CommandProtocol(description = "身份认证请求", gattProtocolArray = @GattProtocol(messageId = 0x02), responseClass = BleAuthResponse.class)
public class BleAuthRequest extends BleBaseRequest implements IResendProtocol {

    /**
     * Starts as an empty string, so calling proto2byte before setVin packages authentication for
     * an empty VIN.
     */
    private String vin = "";
    private BleResendManager resendManager = null;

    @Override
    public byte[] proto2byte() {
        byte[] request = new byte[0];
        TAResult identity = DKTAHelper.getInstance().packageIdentityAuth(getVin());
        // On failure a fresh Exception is logged only to record the call stack, and an empty array
        // is returned.
        if (identity.isSuccess()) {
            request = (byte[]) identity.getResData();
        } else {
            LogUtils.e(this, new Exception());
        }
        return request;
    }

    @Override
    public void byte2proto(byte[] data, int offset, String vin) {

    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    private String getVin() {
        return this.vin;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("BleAuthRequest: vin = ")
                .append(DKString.captchaString(getVin()))
                .toString();
    }

    /**
     * The manager is created once and reused on later calls; its receiveProto does nothing with
     * received protocols.
     */
    @Override
    public BleResendManager getResendManager() {
        if (resendManager != null) {
            return resendManager;
        } else {
            resendManager = new BleResendManager() {
                @Override
                public void receiveProto(BleWholeProtocol receiveBleWholeProtocol) {
                    // Empty
                }
            };
        }
        return resendManager;
    }

}
