/*
 * Turns a profile bit string into bytes and puts a tag byte and a length byte in front of them.
 * The tag comes from the special-command value 1401 for the current GATT version. The message is
 * encrypted with pkiEncrypt for the VIN, and an empty array is returned if encryption fails.
 * setProfile and setVin must be called before proto2byte. Resending is turned off through a lazily
 * created resend manager, and toString runs the VIN through DKString.captchaString.
 */
package com.quariria.nokeeu.key.ble.bean.send;

import com.quariria.nokeeu.key.ble.bean.BleResendManager;
import com.quariria.nokeeu.key.ble.bean.BleWholeProtocol;
import com.quariria.nokeeu.key.ble.bean.IResendProtocol;
import com.quariria.nokeeu.key.ble.bean.recv.BlePKIPersonalizedResponse;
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

@CommandProtocol(
        description = "个性化信息设置",
        gattProtocolArray = {@GattProtocol(messageId = 4), @GattProtocol(messageId = 6, version = 1)},
        responseClass = BlePKIPersonalizedResponse.class
)
public class BlePKIPersonalizedRequest extends BleBaseRequest implements IResendProtocol {
    private String profile;
    //用于密文
    private String vin = "";
    //期望重发对象
    private BleResendManager resendManager = null;

    private String getProfile() {
        return profile;
    }

    private String getVin() {
        return vin;
    }

    @Override
    public void byte2proto(byte[] bytes, int keySN, String specifyUriKey) {
    }

    @Override
    public BleResendManager getResendManager() {
        // Created once per request; its receiveProto does nothing.
        if (resendManager == null) {
            resendManager = new BleResendManager() {
                @Override
                public void receiveProto(BleWholeProtocol proto) {

                }
            };
        }
        // Set on every fetch, so the resend count is zero whenever the manager is returned.
        resendManager.setMaxResendCount(0);
        return resendManager;
    }

    @Override
    public byte[] proto2byte() {
        byte[] profileBytes = BitTools.bitStringToBytes(getProfile());
        // An empty conversion is replaced by one zero byte, so the message is never shorter than
        // three bytes: tag, 0x01, 0x00.
        if (profileBytes.length == 0) {
            profileBytes = new byte[]{(byte) 0x00};
        }
        // Layout is one tag byte, one length byte, then the profile bytes.
        byte[] messageData = new byte[profileBytes.length + 1 + 1];
        //Tag
        int appTagNum = 0;
        byte[] appTagBytes = ByteTools.hexStringToBytes(SpecialCommand.getValue(
                1401,
                SDKConfigManager.getGattVersion()));
        // A null or empty tag conversion leaves the tag at 0; otherwise only the first byte is
        // used.
        if (appTagBytes != null && appTagBytes.length > 0) {
            appTagNum = appTagBytes[0];
        }
        // The length byte is the profile byte count cast to a byte, so it counts the profile bytes
        // only, not the tag.
        messageData[1] = (byte) profileBytes.length;
        messageData[0] = (byte) appTagNum;
        //Profile
        System.arraycopy(profileBytes, 0, messageData, 2, profileBytes.length);

        String messageDataString = ByteTools.hexBytes2String(messageData);
        LogUtils.i(BlePKIPersonalizedRequest.class, "个性化设置数据为:" + messageDataString);

        // Only the encrypted bytes are sent; on failure the result is dropped without logging and
        // an empty array is returned.
        TAResult pkiEncryptResult = DKTAHelper.getInstance().pkiEncrypt(getVin(), messageData);
        byte[] resultData = new byte[0];
        if (pkiEncryptResult.isSuccess()) {
            resultData = (byte[]) pkiEncryptResult.getResData();
        }
        return resultData;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    @Override
    public String toString() {
        // The VIN is passed through captchaString before it appears in the text, while the profile
        // is shown as stored.
        return new StringBuilder().append("{vin = ").append(DKString.captchaString(getVin())).append(", profile = ")
                .append(getProfile()).append("}").toString();
    }
}
