/*
 * Encrypts the caller's bytes with pkiEncrypt for the VIN and sends the ciphertext as an internal
 * request-response message. If encryption fails or throws, the method logs the problem and returns
 * an empty array.
 */
package com.quariria.nokeeu.key.ble.bean.send;

import com.quariria.nokeeu.key.ble.bean.recv.BlePKIInnerCustomCiphertextResponse;
import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;
import com.quariria.nokeeu.key.tools.ByteTools;

@CommandProtocol(
        description = "内部密文自定义通道，一问一答，仅限SDK业务使用，不可暴露给App",
        gattProtocolArray = {@GattProtocol(messageId = 7, version = 1)},
        responseClass = BlePKIInnerCustomCiphertextResponse.class
)
public class BlePKIInnerCustomCiphertextRequest extends BleBaseRequest {
    private String vin;
    private byte[] data;

    public BlePKIInnerCustomCiphertextRequest(String vin, byte[] data) {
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
        // A null payload becomes a single zero byte, so pkiEncrypt always gets at least one byte.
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
}
