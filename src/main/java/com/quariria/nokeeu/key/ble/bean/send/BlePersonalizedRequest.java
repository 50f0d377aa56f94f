/*
 * Builds an encrypted personalization-settings frame. The profile, given as a bit string, is
 * turned into bytes and prefixed with a title byte from special-command entry 1401 and a length
 * byte. The frame is then passed to DKTAHelper.packageCmd with the VIN. Callers set the VIN and
 * the profile through the setters before calling proto2byte. The resend manager is created once
 * and reused, and its split time is set to 5000 on every request.
 */
package com.quariria.nokeeu.key.ble.bean.send;

import com.quariria.nokeeu.key.ble.bean.BleResendManager;
import com.quariria.nokeeu.key.ble.bean.BleWholeProtocol;
import com.quariria.nokeeu.key.ble.bean.IResendProtocol;
import com.quariria.nokeeu.key.ble.bean.recv.BlePersonalizedResponse;
import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.config.SDKConfigManager;
import com.quariria.key.config.vehiclecommand.special.SpecialCommand;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;
import com.quariria.nokeeu.key.tools.BitTools;
import com.quariria.nokeeu.key.tools.ByteTools;
import com.quariria.key.tools.DKString;

@CommandProtocol(description = "个性化信息设置",
        gattProtocolArray = {@GattProtocol(messageId = 0x04), @GattProtocol(messageId = 0x06, version = 0x01)},
        responseClass = BlePersonalizedResponse.class)
public class BlePersonalizedRequest extends BleBaseRequest implements IResendProtocol {

    private String vin = "";
    private String profile;

    private BleResendManager resendManager = null;

    @Override
    public byte[] proto2byte() {
        // 业务数据转字节流
        byte[] profilePackage = BitTools.bitStringToBytes(getProfile());
        // An empty conversion is replaced by a single zero byte, so the frame always carries at
        // least one body byte and a length of 1.
        if (profilePackage.length == 0) {
            profilePackage = new byte[]{0};
        }

        byte[] value = new byte[profilePackage.length + 2];
        String hexValue = SpecialCommand.getValue(1401, SDKConfigManager
                .getGattVersion());
        byte[] title = ByteTools.hexStringToBytes(hexValue);
        // Unlike the login request, a missing title does not stop the build; index 0 simply stays
        // 0.
        if (title != null && title.length > 0) {
            value[0] = title[0];
        }
        // Length byte is the body length cast to a byte; for example, a 2-byte body gives 0x02 in
        // a 4-byte frame.
        value[1] = (byte) profilePackage.length;
        System.arraycopy(profilePackage, 0, value, 2, profilePackage.length);
        String log = ByteTools.hexBytes2String(value);
        LogUtils.i(BlePersonalizedRequest.class, "个性化设置数据为:" + log);
        // Uses packageCmd rather than pkiEncrypt; failure yields an empty array.
        TAResult<byte[]> packCmd = DKTAHelper.getInstance().packageCmd(getVin(), value);
        byte[] data = new byte[0];
        if (packCmd.isSuccess()) {
            data = packCmd.getResData();
        }
        return data;
    }

    @Override
    public void byte2proto(byte[] data, int begin, String transportType) {
    }

    @Override
    public BleResendManager getResendManager() {
        if (resendManager == null) {
            resendManager = new BleResendManager() {
                @Override
                public void receiveProto(BleWholeProtocol baseProto) {
                }
            };
        }
        // Set again on every call, so any change made to the returned manager is overwritten.
        resendManager.setSpiltTime(5000);
        return resendManager;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    private String getVin() {
        return vin;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    private String getProfile() {
        return profile;
    }

    // The VIN passes through DKString.captchaString, while the profile is printed unchanged.
    @Override
    public String toString() {
        return new StringBuilder("{vin = ")
                .append(DKString.captchaString(getVin()))
                .append(", profile = ")
                .append(getProfile())
                .append("}")
                .toString();
    }
}
