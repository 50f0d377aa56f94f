/*
 * Builds the activation signature-verification message. The hex signature set by setSignature is
 * decoded and framed, by GATT version, behind the command type from special command 1356. The
 * frame is logged and then passed with the VIN to DKTAHelper.carBinding. Replies are handled by
 * the response class in the annotation, not here.
 */
package com.quariria.nokeeu.key.ble.bean.send;

import com.quariria.nokeeu.key.ble.bean.recv.BleBindVerifyResponse;
import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.config.SDKConfigManager;
import com.quariria.key.config.vehiclecommand.special.SpecialCommand;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;
import com.quariria.nokeeu.key.tools.ByteTools;

/**
 * <p>
 * 描述：激活验签指令
 */

@CommandProtocol(description = "车辆激活验签",
        gattProtocolArray = {
                @GattProtocol(messageId = (byte) 0x04),
                @GattProtocol(messageId = (byte) 0x06, version = 1)
        },
        responseClass = BleBindVerifyResponse.class)
public class BleBindVerifyRequest extends BleBaseRequest {

    // Holds hex text, and the empty default makes both frame builders return an empty frame.
    private String signature = "";
    private String vin = "";

    @Override
    public byte[] proto2byte() {
        byte[] data;
        if (SDKConfigManager.getGattVersion() == 1) {
            data = packageDataV1();
        } else {
            data = packageData();
        }

        StringBuilder stringBuilder = new StringBuilder().append("激活验签数据:").append(ByteTools.hexBytes2String(data));
        LogUtils.i(BleBindVerifyRequest.class, stringBuilder.toString());

        TAResult activation = DKTAHelper.getInstance().carBinding(getVin(), data);
        // When carBinding succeeds its result is sent; otherwise the unwrapped frame itself is
        // returned.
        return activation.isSuccess() ? (byte[]) activation.getResData() : data;
    }

    // For example, a 64-byte signature gives a 67-byte frame [type byte 0][0x41][type byte
    // 2][signature], where the length also counts the extra type byte. An empty signature, or a
    // command type shorter than three bytes, yields an empty array.
    private byte[] packageData() {
        byte[] signatureData = new byte[0];
        byte[] temp = ByteTools.hexStringToBytes(getSignature());
        if (temp == null || temp.length == 0) {
            return signatureData;
        }
        signatureData = new byte[3 + temp.length];
        byte[] commandType = ByteTools.hexStringToBytes(SpecialCommand.getValue(1356, SDKConfigManager.getGattVersion()));
        if (commandType == null || commandType.length < 3) {
            return new byte[0];
        }

        signatureData[0] = commandType[0];
        signatureData[1] = (byte) (temp.length + 1);
        signatureData[2] = commandType[2];
        System.arraycopy(temp, 0, signatureData, 3, temp.length);
        return signatureData;
    }

    // For GATT version 1 the frame drops the second type byte, so a 64-byte signature gives 66
    // bytes [type][0x40][signature]. Here the length byte counts the signature alone.
    private byte[] packageDataV1() {
        byte[] signatureData = new byte[0];
        byte[] temp = ByteTools.hexStringToBytes(getSignature());
        if (temp == null || temp.length == 0) {
            return signatureData;
        }

        signatureData = new byte[2 + temp.length];
        byte[] commandType = ByteTools.hexStringToBytes(SpecialCommand.getValue(1356, SDKConfigManager.getGattVersion()));
        if (commandType == null || commandType.length == 0) {
            return new byte[0];
        }

        signatureData[0] = commandType[0];
        signatureData[1] = (byte) temp.length;
        System.arraycopy(temp, 0, signatureData, 2, temp.length);
        return signatureData;
    }

    @Override
    public void byte2proto(byte[] data, int offset, String vin) {

    }

    private String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    private String getVin() {
        return this.vin;
    }

}
