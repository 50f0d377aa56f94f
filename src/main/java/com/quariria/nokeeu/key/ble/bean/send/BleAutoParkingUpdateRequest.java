/*
 * Sends automatic parking data to the vehicle. setVin and setData supply the VIN and the payload,
 * packageData frames the payload behind a command-type byte and a length byte, and proto2byte
 * encrypts that frame with DKTAHelper.packageCmd. The annotation gives message ID 0x04 by default
 * and 0x06 for GATT version 0x01. A resend manager created on first use is exposed through
 * IResendProtocol.
 */
package com.quariria.nokeeu.key.ble.bean.send;

import com.quariria.nokeeu.key.ble.bean.BleResendManager;
import com.quariria.nokeeu.key.ble.bean.BleWholeProtocol;
import com.quariria.nokeeu.key.ble.bean.IResendProtocol;
import com.quariria.nokeeu.key.ble.bean.recv.BleAutoParkingUpdateResponse;
import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;
import com.quariria.nokeeu.key.config.SDKConfigManager;
import com.quariria.key.config.vehiclecommand.special.SpecialCommand;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;
import com.quariria.nokeeu.key.tools.ByteTools;
import com.quariria.key.tools.DKString;

/**
 * <p>
 * 描述：自动泊车数据同步请求
 */

@CommandProtocol(description = "遥控泊车更新指令",
        gattProtocolArray = {
                @GattProtocol(messageId = 0x04),
                @GattProtocol(messageId = 0x06, version = 0x01)
        },
        responseClass = BleAutoParkingUpdateResponse.class)
public class BleAutoParkingUpdateRequest extends BleBaseRequest implements IResendProtocol {

    private String vin = "";
    /**
     * 自动泊车数据
     */
    private byte[] data = new byte[0];

    private BleResendManager resendManager = null;

    @Override
    public byte[] proto2byte() {
        byte[] toSafeData = packageData();
        // An empty frame only comes from a missing or too-short command type, and in that case
        // nothing is passed to packageCmd. Failed packaging also yields an empty array.
        if (toSafeData == null || toSafeData.length == 0) {
            return new byte[0];
        }
        TAResult resData = DKTAHelper.getInstance().packageCmd(getVin(), toSafeData);
        byte[] request = new byte[0];
        if (resData.isSuccess()) {
            request = (byte[]) resData.getResData();
        }
        return request;
    }

    @Override
    public void byte2proto(byte[] data, int offset, String vin) {

    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }

    public void setData(byte[] signatureValue) {
        this.data = signatureValue;
    }

    public byte[] getData() {
        return data;
    }

    // For example, 20 bytes of data give a 22-byte frame [type][0x14][20 data bytes]. Empty data
    // still gives a 2-byte frame [type][0x00].
    private byte[] packageData() {
        byte[] empty = new byte[0];
        int signatureValueBytesLength = getData().length;
        byte[] toSafeData = new byte[2 + signatureValueBytesLength];
        byte[] commandType = ByteTools.hexStringToBytes(SpecialCommand.getValue(1412, SDKConfigManager.getGattVersion()));
        // Special command value 1412 must decode to at least three bytes, although only its first
        // byte is written into the frame.
        if (commandType != null && commandType.length >= 3) {
            toSafeData[0] = commandType[0];
            toSafeData[1] = (byte) signatureValueBytesLength;
            System.arraycopy(getData(), 0, toSafeData, 2, signatureValueBytesLength);
        } else {
            return empty;
        }
        return toSafeData;
    }


    @Override
    public BleResendManager getResendManager() {
        if (resendManager != null) {
            return resendManager;
        } else {
            // Created on the first request and cached; receiveProto ignores everything it
            // receives.
            resendManager = new BleResendManager() {
                @Override
                public void receiveProto(BleWholeProtocol receiveBleWholeProtocol) {
                    // Empty
                }
            };
        }
        return resendManager;
    }

    @Override
    public String toString() {
        // The VIN goes through DKString.captchaString, while the payload is written out in full
        // hex.
        return new StringBuilder()
                .append("BleAutoParkingUpdateRequest: vin = ")
                .append(DKString.captchaString(getVin()))
                .append(" data = ")
                .append(ByteTools.hexBytes2String(getData()))
                .toString();
    }
}
