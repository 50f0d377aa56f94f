/*
 * Builds a 19-byte unit of tag, length and VIN, encrypts it with pkiEncrypt for the VIN and sends
 * the result. The tag is the first byte of the special-command value 1412 for the current GATT
 * version. setVin has to be called before proto2byte; otherwise the empty default VIN gives 17
 * zero bytes. Resending is turned off through the resend manager.
 */
package com.quariria.nokeeu.key.ble.bean.send;

import android.text.TextUtils;

import com.quariria.nokeeu.key.ble.bean.BleResendManager;
import com.quariria.nokeeu.key.ble.bean.BleWholeProtocol;
import com.quariria.nokeeu.key.ble.bean.IResendProtocol;
import com.quariria.nokeeu.key.ble.bean.recv.BlePKIActivateIssueResponse;
import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.config.SDKConfigManager;
import com.quariria.key.config.vehiclecommand.special.SpecialCommand;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;
import com.quariria.nokeeu.key.tools.ByteTools;

@CommandProtocol(
        description = "PKI体系，激活的签发证书请求",
        gattProtocolArray = {@GattProtocol(messageId = -63)},
        responseClass = BlePKIActivateIssueResponse.class
)
public class BlePKIActivateIssueRequest extends BleBaseRequest implements IResendProtocol {
    //用于密文
    private String vin = "";
    //期望重发对象
    private BleResendManager resendManager = null;

    private String getVin() {
        return vin;
    }

    // Always returns 17 bytes. Longer UTF-8 VINs are cut to 17 bytes and shorter ones are padded
    // with zeros; for example, a 10-byte VIN gives those 10 bytes followed by 7 zeros.
    private byte[] getVinBytes() {
        byte[] resultVin = new byte[17]; //VIN码的有效长度为17，取前17位
        if (TextUtils.isEmpty(getVin())) {
            return resultVin;
        }
        try {
            byte[] vinBytes = getVin().getBytes("utf-8");
            System.arraycopy(vinBytes, 0, resultVin, 0, vinBytes.length > 17 ? 17 : vinBytes.length);
        } catch (Exception e) {
            LogUtils.e(BlePKIActivateIssueRequest.class, new StringBuilder().append("封装Vin号出错,").append(e.getMessage()).toString());
        }
        return resultVin;
    }

    private byte[] packageData() {
        // Layout is one tag byte, one length byte (always 17) and 17 VIN bytes.
        byte[] tlvIntBytes = new byte[1 + 1 + 17]; //1pkiTag+1长度+17VIN
        byte[] tagBytes = ByteTools.hexStringToBytes(SpecialCommand.getValue(
                1412,
                SDKConfigManager.getGattVersion()));
        // If the configured tag converts to no bytes, the unit is empty, and that empty array is
        // what gets encrypted.
        if (tagBytes.length == 0) {
            return new byte[0];
        }
        // Only the first byte of the configured value is used, even when the value is longer.
        tlvIntBytes[0] = tagBytes[0];
        tlvIntBytes[1] = (byte) 17;
        System.arraycopy(getVinBytes(), 0, tlvIntBytes, 2, 17);
        return tlvIntBytes;
    }

    @Override
    public void byte2proto(byte[] bytes, int keySN, String specifyUriKey) {
    }

    @Override
    public BleResendManager getResendManager() {
        // Created once per request and reused on later calls; its receiveProto does nothing.
        if (resendManager == null) {
            resendManager = new BleResendManager() {
                @Override
                public void receiveProto(BleWholeProtocol proto) {

                }
            };
        }
        // Set on every call, so the resend count is back at zero each time the manager is fetched.
        resendManager.setMaxResendCount(0);
        return resendManager;
    }

    @Override
    public byte[] proto2byte() {
        byte[] encryptData = packageData();
        LogUtils.d(BlePKIActivateIssueRequest.class, new StringBuilder().append("before encrypt:").append(ByteTools.hexBytes2String(encryptData)).toString());
        TAResult pkiEncryptResult = DKTAHelper.getInstance().pkiEncrypt(getVin(), encryptData);
        LogUtils.d(BlePKIActivateIssueRequest.class, new StringBuilder().append("after encrypt:").append(pkiEncryptResult.toString()).toString());
        // On failure the result is logged and the unencrypted unit from packageData is returned.
        if (pkiEncryptResult.isSuccess()) {
            encryptData = (byte[]) pkiEncryptResult.getResData();
        } else {
            LogUtils.e(this, pkiEncryptResult.toString());
        }
        return encryptData;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
}
