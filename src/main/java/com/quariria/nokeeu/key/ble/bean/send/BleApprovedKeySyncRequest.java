/*
 * Builds the encrypted approved-key-list sync message for one VIN. The constructor fixes the VIN
 * and setKeyList supplies the list. proto2byte frames the list's signature value into a plaintext
 * and wraps it through DKTAHelper.packageCmd. byte2proto ignores incoming bytes; replies are
 * decoded by the response class named in the annotation.
 */
package com.quariria.nokeeu.key.ble.bean.send;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quariria.nokeeu.key.ble.bean.recv.BleApprovedKeySyncResponse;
import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;
import com.quariria.nokeeu.key.components.implementation.http.response.bean.ApprovedKeyList;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.config.SDKConfigManager;
import com.quariria.key.config.vehiclecommand.special.SpecialCommand;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;
import com.quariria.nokeeu.key.tools.ByteTools;

/**
 * <p>
 * 描述：批准钥匙列表
 */
@CommandProtocol(description = "批准钥匙列表同步", gattProtocolArray = @GattProtocol(messageId = 0x06), responseClass = BleApprovedKeySyncResponse.class)
public class BleApprovedKeySyncRequest extends BleBaseRequest {

    private String vin;
    private ApprovedKeyList keyList;

    /**
     * A null or empty VIN fails at construction with IllegalArgumentException, so every instance
     * holds a non-empty VIN for packageCmd.
     */
    public BleApprovedKeySyncRequest(String vin) {
        if (TextUtils.isEmpty(vin)) {
            throw new IllegalArgumentException("传参不合法");
        }
        this.vin = vin;
    }

    @Override
    public byte[] proto2byte() {
        byte[] toSafeData = packageData();
        TAResult toSafe = DKTAHelper.getInstance().packageCmd(vin, toSafeData);
        byte[] response = new byte[0];
        // When packaging fails the method returns an empty array, yet the log below still shows
        // the plaintext next to an empty ciphertext.
        if (toSafe.isSuccess()) {
            response = (byte[]) toSafe.getResData();
        }
        StringBuilder stringBuilder = new StringBuilder()
                .append("批准钥匙列表同步指令组装：\n")
                .append("明文：")
                .append(ByteTools.hexBytes2String(toSafeData))
                .append("\n")
                .append("密文：")
                .append(ByteTools.hexBytes2String(response));
        LogUtils.d(BleApprovedKeySyncRequest.class, stringBuilder.toString());
        return response;
    }

    @Override
    public void byte2proto(byte[] data, int offset, String vin) {

    }

    /**
     * The plaintext layout is [command type][signature length][signature bytes]. For example, a
     * 128-character hex sign value decodes to 64 bytes and gives a 66-byte array with 0x40 as byte
     * 1. With no key list it returns an empty array, which proto2byte still passes to packageCmd.
     */
    private byte[] packageData() {
        if (keyList == null) {
            return new byte[]{};
        }
        byte[] signatureValueBytes = ByteTools.hexStringToBytes(keyList.getSignValue()); // hex string to byte
        short signatureValueBytesLength = (short) signatureValueBytes.length;
        byte[] toSafeData = new byte[2 + signatureValueBytesLength];
        // Only the first byte of special command value 1411 for the current GATT version is used
        // as the command type.
        toSafeData[0] = ByteTools.hexStringToBytes(SpecialCommand.getValue(1411, SDKConfigManager.getGattVersion()))[0];
        toSafeData[1] = (byte) signatureValueBytesLength;
        System.arraycopy(signatureValueBytes, 0, toSafeData, 2, signatureValueBytesLength);
        return toSafeData;
    }

    public void setKeyList(ApprovedKeyList keyList) {
        this.keyList = keyList;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

}
