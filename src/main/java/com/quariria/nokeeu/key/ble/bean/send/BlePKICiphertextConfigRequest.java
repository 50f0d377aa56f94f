/*
 * Encrypts the caller's bytes with pkiEncrypt for the VIN and sends the ciphertext. If encryption
 * fails or throws, the method logs the problem and returns an empty array. The resend manager is
 * created lazily, and its maximum resend count is set to zero each time it is fetched.
 */
package com.quariria.nokeeu.key.ble.bean.send;

import com.quariria.nokeeu.key.ble.bean.BleResendManager;
import com.quariria.nokeeu.key.ble.bean.BleWholeProtocol;
import com.quariria.nokeeu.key.ble.bean.IResendProtocol;
import com.quariria.nokeeu.key.ble.bean.recv.BlePKICiphertextConfigResponse;
import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;
import com.quariria.nokeeu.key.tools.ByteTools;

@CommandProtocol(
        description = "密文自定义业务",
        gattProtocolArray = {@GattProtocol(messageId = 7, version = 1)},
        responseClass = BlePKICiphertextConfigResponse.class
)
public class BlePKICiphertextConfigRequest extends BleBaseRequest implements IResendProtocol {
    //用于密文
    private String vin;
    //期望重发对象
    private BleResendManager resendManager = null;
    private byte[] data;

    public BlePKICiphertextConfigRequest(String vin, byte[] data) {
        this.vin = vin;
        // Stores a clone so that later changes to the caller's array do not alter what gets
        // encrypted.
        this.data = ByteTools.cloneBytes(data);
    }

    @Override
    public void byte2proto(byte[] bytes, int keySN, String specifyUriKey) {

    }

    @Override
    public byte[] proto2byte() {
        // A null payload becomes a single zero byte before encryption.
        if (data == null) {
            data = new byte[]{(byte) 0x00};
        }
        // Stays empty unless encryption succeeds.
        byte[] packageCmdData = new byte[]{};
        try {
            TAResult packageCmdResult = DKTAHelper.getInstance().pkiEncrypt(vin, data);
            if (packageCmdResult.isSuccess()) {
                packageCmdData = (byte[]) packageCmdResult.getResData();
            } else {
                LogUtils.e(this, "package custom data failed " + packageCmdResult.toString());
            }
        } catch (Exception e) {
            LogUtils.e(this, new StringBuilder().append("package custom data error ").append(e.toString()).toString());
        }
        return packageCmdData;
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
        // Set on every fetch, so the manager never carries a nonzero resend count out of this
        // method.
        resendManager.setMaxResendCount(0);
        return resendManager;
    }
}
