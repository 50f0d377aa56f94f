/*
 * Builds the encrypted login-information frame that a phone sends to a vehicle over GATT. The
 * frame carries the phone number, user type and permission, phone brand and model, calibration
 * bytes, a token and version bytes. Callers fill the fields through the public setters; proto2byte
 * then builds a 71-byte body when the configured GATT version is 1, or a 72-byte body otherwise.
 * It prefixes a title byte and a length byte and hands the frame to DKTAHelper.pkiEncrypt, keyed
 * by the VIN. Each field encoder copies into a fixed-width zero-filled array, cutting off longer
 * input and leaving empty input as zeros.
 */
package com.quariria.nokeeu.key.ble.bean.send;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quariria.nokeeu.key.ble.bean.BleResendManager;
import com.quariria.nokeeu.key.ble.bean.BleWholeProtocol;
import com.quariria.nokeeu.key.ble.bean.IResendProtocol;
import com.quariria.nokeeu.key.ble.bean.recv.BlePKISendMultiCalibrationResponse;
import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.config.SDKConfigManager;
import com.quariria.key.config.vehiclecommand.special.SpecialCommand;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;
import com.quariria.nokeeu.key.tools.BcdTools;
import com.quariria.nokeeu.key.tools.ByteTools;
import com.quariria.key.tools.DKString;

/**
 * 手机端与车端同步信息兼多模块标定信息上传
 **/

@CommandProtocol(description = "手机端与车端同步信息兼多模块标定信息上传",
        gattProtocolArray = {@GattProtocol(messageId = 0x04),
                @GattProtocol(messageId = 0x06, version = 0x01)},
        responseClass = BlePKISendMultiCalibrationResponse.class)
public class BlePKISendMultiCalibrationRequest extends BleBaseRequest implements IResendProtocol {

    /**
     * 车辆VIN码
     */
    private String vin = "";

    /**
     * 手机号
     */
    private String phone = "";

    /**
     * 用户类型
     */
    private byte userType = 0;

    /**
     * 用户权限
     */
    private byte userPermission = 0;

    /**
     * 品牌
     */
    private String brand = "";

    /**
     * 型号
     */
    private String model = "";

    /**
     * 标定信息
     */
    private byte[] calibrateParam = new byte[10];

    /**
     * TASDK版本号
     */
    private String taSdkVersion = "";

    /**
     * TA版本号
     */
    private String taVersion = "";

    /**
     * token
     */
    private String token = "0000";

    // Created lazily by getResendManager and reused on later calls.
    private BleResendManager resendManager = null;

    @Override
    public byte[] proto2byte() {
        // Returned as is when no title byte is configured, so the caller gets a zero-length
        // payload rather than a frame without its prefix.
        byte[] data = new byte[0];
        // The title comes from special-command entry 1403 for the current GATT version, and only
        // its first byte is used.
        String hexValue = SpecialCommand.getValue(1403, SDKConfigManager
                .getGattVersion());
        byte[] title = ByteTools.hexStringToBytes(hexValue);
        if (title == null || title.length == 0) {
            return data;
        }
        // GATT version 1 uses the 71-byte body with 15 calibration bytes and no version fields;
        // every other version uses the 72-byte body.
        if (SDKConfigManager.getGattVersion() == 1) {
            data = generateLoginInfoV1();
        } else {
            data = generateLoginInfo();
        }
        // The frame is the title byte, one length byte, then the body. For example, a 72-byte body
        // gives a 74-byte frame with 0x48 at index 1.
        byte[] byte_send = new byte[data.length + 2];
        byte_send[0] = title[0];
        byte_send[1] = (byte) data.length;
        System.arraycopy(data, 0, byte_send, 2, data.length);

        String log = ByteTools.hexBytes2String(byte_send);
        LogUtils.i(BlePKISendMultiCalibrationRequest.class, "(登录信息)多模块标定数据上传" + " : " + log);
        // Encryption failure yields an empty array, the same result as a missing title.
        TAResult<byte[]> packCmd = DKTAHelper.getInstance().pkiEncrypt(getVin(), byte_send);
        if (packCmd.isSuccess()) {
            return packCmd.getResData();
        } else {
            return new byte[0];
        }
    }


    // Fixed layout: phone 0–10, user byte 11, brand 12–27, model 28–51, calibration 52–61, token
    // 62–65, TA SDK version 66–67, TA version 68–69, SDK version 70–71. Each encoder runs twice
    // per copy, once for the data and once for the length, so the TA lookups also run twice. Any
    // exception is logged, and the partly filled array is still returned.
    private byte[] generateLoginInfo() {
        byte[] login_info = new byte[72];
        try {
            System.arraycopy(getPhoneNumBytes(), 0, login_info, 0, getPhoneNumBytes().length);
            // Byte 11 packs the user type into the high nibble and the permission into the low
            // bits; for example, type 2 and permission 3 give 0x23.
            login_info[11] |= (getUserType() << 4);
            login_info[11] |= getUserPermission();
            System.arraycopy(getPhoneBrandBytes(), 0, login_info, 12, getPhoneBrandBytes()
                    .length);
            System.arraycopy(getPhoneModelBytes(), 0, login_info, 28, getPhoneModelBytes()
                    .length);
            System.arraycopy(getCalibrateParamBytes(), 0, login_info, 52,
                    getCalibrateParamBytes().length);
            System.arraycopy(getTokenBytes(), 0, login_info, 62,
                    getTokenBytes().length);
            System.arraycopy(getTASdkVersionBytes(), 0, login_info, 66,
                    getTASdkVersionBytes().length);
            System.arraycopy(getTAVersionBytes(), 0, login_info, 68,
                    getTAVersionBytes().length);
            System.arraycopy(getSDKVersionBytes(), 0, login_info, 70,
                    getSDKVersionBytes().length);
        } catch (Exception e) {
            LogUtils.e(BlePKISendMultiCalibrationRequest.class, e);
        }
        return login_info;
    }

    // Matches generateLoginInfo up to byte 51, then places 15 calibration bytes at 52–66 and the
    // token at 67–70, which fills all 71 bytes. Nothing is written for the version fields.
    private byte[] generateLoginInfoV1() {
        byte[] login_info = new byte[71];
        try {
            System.arraycopy(getPhoneNumBytes(), 0, login_info, 0,
                    getPhoneNumBytes().length);
            login_info[11] |= (getUserType() << 4);
            login_info[11] |= getUserPermission();
            System.arraycopy(getPhoneBrandBytes(), 0, login_info, 12,
                    getPhoneBrandBytes().length);
            System.arraycopy(getPhoneModelBytes(), 0, login_info, 28,
                    getPhoneModelBytes().length);
            System.arraycopy(getCalibrateParamBytesV1(), 0, login_info,
                    52, getCalibrateParamBytesV1().length);
            System.arraycopy(getTokenBytes(), 0, login_info, 67,
                    getTokenBytes().length);
        } catch (Exception e) {
            LogUtils.e(BlePKISendMultiCalibrationRequest.class, e);
        }
        return login_info;
    }

    private byte[] getSDKVersionBytes() {
        byte[] version = new byte[2];
        String[] split = "2.5.2.5".split("\\.");
        for (int i = 0; i < 2; i++) {
            if (split.length > i) {
                version[i] = (byte) DKString.toInt(split[i]);
            }
        }
        return version;
    }

    // Refreshes the taVersion field from DKTAHelper on every call, then BCD-encodes it with length
    // 2; an empty version gives two zero bytes.
    private byte[] getTAVersionBytes() {
        byte[] temp = new byte[2];
        setTaVersion(DKTAHelper.getInstance().getTaVersion());
        if (TextUtils.isEmpty(getTaVersion())) {
            return temp;
        }
        return BcdTools.str2Bcd(getTaVersion(), 2);
    }

    // Same pattern as getTAVersionBytes, applied to the TA SDK version, which is also refreshed
    // into its field on every call.
    private byte[] getTASdkVersionBytes() {
        byte[] temp = new byte[2];
        setTaSdkVersion(DKTAHelper.getInstance().getTaSdkVersion());
        if (TextUtils.isEmpty(getTaSdkVersion())) {
            return temp;
        }
        return BcdTools.str2Bcd(getTaSdkVersion(), 2);
    }

    // Takes the UTF-8 bytes of the token, cut to 4 and zero-padded; the default "0000" becomes
    // four 0x30 bytes.
    private byte[] getTokenBytes() {
        byte[] temp = new byte[4];
        if (TextUtils.isEmpty(getToken())) {
            return temp;
        }
        try {
            byte[] tokenBytes = getToken().getBytes("utf-8");
            System.arraycopy(tokenBytes, 0, temp, 0, tokenBytes.length <= 4 ? tokenBytes.length : 4);
        } catch (Exception e) {
            LogUtils.e(BlePKISendMultiCalibrationRequest.class, new StringBuilder("封装Token出错,").append(e.getMessage()).toString());
        }
        return temp;
    }

    // Takes the UTF-8 phone bytes, cut to 11; a shorter number leaves trailing zeros.
    private byte[] getPhoneNumBytes() {
        byte[] temp = new byte[11];
        if (TextUtils.isEmpty(getPhone())) {
            return temp;
        }
        try {
            byte[] phoneBytes = getPhone().getBytes("utf-8");
            System.arraycopy(phoneBytes, 0, temp, 0, phoneBytes.length <= 11 ? phoneBytes.length
                    : 11);
        } catch (Exception e) {
            LogUtils.e(BlePKISendMultiCalibrationRequest.class, new StringBuilder("封装手机号出错,").append(e
                    .getMessage()).toString());
        }
        return temp;
    }

    // Brand slot is 16 bytes wide; longer UTF-8 text is cut off and shorter text is zero-padded.
    private byte[] getPhoneBrandBytes() {
        byte[] temp = new byte[16];
        if (TextUtils.isEmpty(getBrand())) {
            return temp;
        }
        try {
            byte[] phoneBytes = getBrand().getBytes("utf-8");
            System.arraycopy(phoneBytes, 0, temp, 0, phoneBytes.length <= 16 ? phoneBytes.length
                    : 16);
        } catch (Exception e) {
            LogUtils.e(BlePKISendMultiCalibrationRequest.class, new StringBuilder("封装手机品牌出错,").append(e
                    .getMessage()).toString());
        }
        return temp;
    }


    // Model slot is 24 bytes wide, with the same cut-off and zero padding as the brand.
    private byte[] getPhoneModelBytes() {
        byte[] temp = new byte[24];
        if (TextUtils.isEmpty(getModel())) {
            return temp;
        }
        try {
            byte[] phoneBytes = getModel().getBytes("utf-8");
            System.arraycopy(phoneBytes, 0, temp, 0, phoneBytes.length <= 24 ? phoneBytes.length
                    : 24);
        } catch (Exception e) {
            LogUtils.e(BlePKISendMultiCalibrationRequest.class, new StringBuilder("封装手机型号出错,").append(e
                    .getMessage()).toString());
        }
        return temp;
    }

    // Copies at most 10 calibration bytes. A null array gives ten zeros, and a shorter array is
    // zero-padded.
    private byte[] getCalibrateParamBytes() {
        byte[] temp = new byte[10];
        if (getCalibrateParam() == null) {
            return temp;
        }
        System.arraycopy(getCalibrateParam(), 0, temp, 0, 10 > getCalibrateParam().length ? getCalibrateParam().length : 10);
        return temp;
    }

    // V1 width is 15 bytes, so the field's default 10-byte array leaves the last 5 bytes zero.
    private byte[] getCalibrateParamBytesV1() {
        byte[] temp = new byte[15];
        if (getCalibrateParam() == null) {
            return temp;
        }
        System.arraycopy(getCalibrateParam(), 0, temp, 0, 15 > getCalibrateParam().length ? getCalibrateParam().length : 15);
        return temp;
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
        // Set on every call, so the count goes back to 0 even if a caller changed it on the
        // returned manager.
        resendManager.setMaxResendCount(0);
        return resendManager;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    private String getVin() {
        return vin;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    private String getPhone() {
        return phone;
    }

    public void setUserType(byte userType) {
        this.userType = userType;
    }

    private byte getUserType() {
        return userType;
    }

    public void setUserPermission(byte userPermission) {
        this.userPermission = userPermission;
    }

    private byte getUserPermission() {
        return userPermission;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    private String getBrand() {
        return brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    private String getModel() {
        return model;
    }

    // Stored by reference and read only when the frame is built, so changes to the caller's array
    // show up in the next build.
    public void setCalibrateParam(byte[] calibrateParam) {
        this.calibrateParam = calibrateParam;
    }

    private byte[] getCalibrateParam() {
        return calibrateParam;
    }

    private String getTaSdkVersion() {
        return taSdkVersion;
    }

    private void setTaSdkVersion(String taSdkVersion) {
        this.taSdkVersion = taSdkVersion;
    }

    private String getTaVersion() {
        return taVersion;
    }

    private void setTaVersion(String taVersion) {
        this.taVersion = taVersion;
    }

    public void setToken(String token) {
        this.token = token;
    }

    private String getToken() {
        return token;
    }


    // Serialises the object's fields through Gson reflection, so the output includes the phone
    // number and token as they were set.
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
