/*
 * Builds the vehicle activation-binding message that carries the user's phone number. proto2byte
 * picks the frame layout by GATT version, logs the plaintext, and encrypts it with
 * DKTAHelper.packageCmd for the VIN. Both layouts take the command type from special command 1355
 * and a fixed 11-byte phone field from getPhoneBytes. Phone and VIN come from setters and default
 * to empty strings.
 */
package com.quariria.nokeeu.key.ble.bean.send;

import android.text.TextUtils;

import com.quariria.nokeeu.key.ble.bean.recv.BleBindActivateResponse;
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
 * 描述：激活绑定指令
 */

@CommandProtocol(description = "车辆激活绑定请求",
        gattProtocolArray = {
                @GattProtocol(messageId = (byte) 0x04),
                @GattProtocol(messageId = (byte) 0x06, version = 1)
        },
        responseClass = BleBindActivateResponse.class)
public class BleBindActivateRequest extends BleBaseRequest {

    private String phone = "";
    private String vin = "";

    @Override
    public byte[] proto2byte() {
        byte[] data;

        // GATT version 1 uses the shorter frame without the second command-type byte; every other
        // version uses the 14-byte frame.
        if (SDKConfigManager.getGattVersion() == 1) {
            data = packageDataV1();
        } else {
            data = packageData();
        }
        StringBuilder stringBuilder = new StringBuilder().append("激活绑定车辆:")
                .append(ByteTools.hexBytes2String(data));
        LogUtils.i(BleBindActivateRequest.class, stringBuilder.toString());
        TAResult activation = DKTAHelper.getInstance().packageCmd(getVin(), data);
        // A failed packaging result gives an empty array rather than the plaintext.
        byte[] request = new byte[0];
        if (activation.isSuccess()) {
            request = (byte[]) activation.getResData();
        }
        return request;
    }


    // The frame is 13 bytes: [type][0x0B][11 phone bytes]. The length byte is always 11 because
    // getPhoneBytes always returns 11 bytes. A missing command type gives an empty array.
    private byte[] packageDataV1() {
        byte[] phoneData = new byte[13];
        byte[] phoneBytes = getPhoneBytes();
        byte[] commandType = ByteTools.hexStringToBytes(SpecialCommand.getValue(1355, SDKConfigManager.getGattVersion()));
        if (commandType == null || commandType.length == 0) {
            return new byte[0];
        }

        phoneData[0] = commandType[0];
        phoneData[1] = (byte) phoneBytes.length;
        System.arraycopy(phoneBytes, 0, phoneData, 2, phoneBytes.length);
        return phoneData;
    }


    // The frame is 14 bytes: [type byte 0][0x0C][type byte 2][11 phone bytes]. The length 12
    // covers the third command-type byte plus the phone field.
    private byte[] packageData() {
        byte[] phoneData = new byte[14];

        byte[] commandType = ByteTools.hexStringToBytes(SpecialCommand.getValue(1355, SDKConfigManager.getGattVersion()));
        if (commandType == null || commandType.length == 0) {
            return new byte[0];
        }
        byte[] phoneBytes = getPhoneBytes();

        phoneData[0] = commandType[0];
        phoneData[1] = (byte) 12;
        phoneData[2] = commandType[2];
        System.arraycopy(phoneBytes, 0, phoneData, 3, phoneBytes.length);

        return phoneData;
    }

    // The phone string is UTF-8 encoded, then cut to 11 bytes or right-padded with zeros, so a
    // 9-digit number leaves bytes 9 and 10 as 0x00. An empty phone, or an encoding error (which is
    // logged), yields the zero-filled field.
    private byte[] getPhoneBytes() {
        byte[] phoneBytes = new byte[11];
        if (!TextUtils.isEmpty(getPhone())) {
            try {
                byte[] bytes = getPhone().getBytes("utf-8");
                int srcLen = bytes.length <= phoneBytes.length ? bytes.length : phoneBytes.length;
                System.arraycopy(bytes, 0, phoneBytes, 0, srcLen);
            } catch (Exception e) {
                StringBuilder stringBuilder = new StringBuilder().append("封装手机号出错,").append(e.getMessage());
                LogUtils.e(BleBindActivateRequest.class, stringBuilder.toString());
            }
        }
        return phoneBytes;
    }

    @Override
    public void byte2proto(byte[] data, int offset, String vin) {

    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }

}
