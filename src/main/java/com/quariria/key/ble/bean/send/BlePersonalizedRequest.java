/*
 * Builds a personalisation request. The bit string in profile is converted to bytes, and only the
 * first byte goes into a four-byte block after three fixed bytes. That block is sent with the
 * vehicle id through DKTAHelper2.sendCommandWithId with the value 18, and the response data is
 * returned on success, otherwise an empty array. The class also supplies a resend manager whose
 * receiveProto ignores responses; it is created once and reconfigured on every getResendManager
 * call.
 */
package com.quariria.key.ble.bean.send;

import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.ble.bean.BleResendManager;
import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.ble.bean.IResendProtocol;
import com.quariria.key.ble.bean.recv.BlePersonalizedResponse;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.response.ApiResponse;
import com.quariria.key.tools.BitTools;
import com.quariria.key.tools.DKString;

/**
 * 功能描述：车辆个性化请求
 */

@ProtocolBinding(
        info = @CommandInfo(type = 0x01, code = 0x12),
        protocol = BlePersonalizedResponse.class
)
public class BlePersonalizedRequest implements IBaseProtocol, IResendProtocol {
    private String vehicleId = "";

    /**
     * Has no default, so setProfile should run before proto2byte to give BitTools.bitStringToBytes
     * a value.
     */
    private String profile;

    private String getProfile() {
        return profile;
    }

    @Override
    public void byte2proto(byte[] bytes, byte flag, String vin) {

    }

    private BleResendManager resendManager = null;

    @Override
    public BleResendManager getResendManager() {
        // Created lazily on first request and then reused by later calls on the same object.
        if (resendManager == null) {
            resendManager = new BleResendManager() {
                @Override
                public void receiveProto(BleWholeProtocol respProtocol, BleWholeProtocol requseProtocol) {

                }
            };
        }
        // These settings are reapplied on every call, so values changed elsewhere on this manager
        // are reset to a split time of 5 * 1000 = 5000 and a maximum resend count of 0.
        resendManager.setSpiltTime(5 * 1000);
        resendManager.setMaxResendCount(0);
        return resendManager;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    @Override
    public byte[] proto2byte() {
        byte[] profile = BitTools.bitStringToBytes(getProfile());
        // An empty conversion result becomes one zero byte so that profile[0] below stays in
        // range. For example, a profile that converts to no bytes sends 0x00 as the last byte of
        // the block.
        profile = profile.length == 0 ? new byte[1] : profile;
        // Only the first converted byte is sent; any later bytes of the profile are dropped.
        byte[] domains = {0x01, 0x00, 0x01, profile[0]};
        ApiResponse response = DKTAHelper2.getInstance().sendCommandWithId(getVehicleId(), domains, (short) 18);
        byte[] data = new byte[0];
        if (response.isSuccess()) {
            data = (byte[]) response.getData();
        }
        return data;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    @Override
    public String toString() {
        // The id goes through DKString.captchaString before printing instead of appearing as
        // stored.
        String vin = DKString.captchaString(getVehicleId());
        return "{" +
                "vehicleId = " + vin +
                ", profile = " + getProfile() +
                '}';
    }
}
