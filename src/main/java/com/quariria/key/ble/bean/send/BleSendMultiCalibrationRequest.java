/*
 * Builds a login-session calibration upload. proto2byte looks up a command value through
 * SpecialCommand and lays out a fixed 71-byte block from phone number, user type and permission,
 * brand, model, calibration parameters and token. It then prefixes the block with the first
 * command byte and the block length and sends it with the vehicle id through
 * DKTAHelper2.sendCommandWithId with the value 17. Each field is zero-padded or cut to its slot,
 * so the block size does not depend on the inputs. The response data is returned on success,
 * otherwise an empty array; byte2proto does nothing.
 */
package com.quariria.key.ble.bean.send;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.ble.bean.recv.BleSendMultiCalibrationResponse;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.vehiclecommand.special.SpecialCommand;
import com.quariria.key.response.ApiResponse;
import com.quariria.key.tools.BcdTools;
import com.quariria.key.tools.ByteTools;
import com.quariria.key.tools.DKString;

@ProtocolBinding(
        info = @CommandInfo(type = 0x01),
        protocol = BleSendMultiCalibrationResponse.class
)
public class BleSendMultiCalibrationRequest implements IBaseProtocol {
    private String vehicleId = "";
    private String phone = "";  //手机号
    private byte userType = 0x00;
    private byte userPermission = 0x00;
    private String brand = "";  //设备品牌
    private String model = "";  //手机型号
    /**
     * Defaults to ten zero bytes. generateLoginInfo reads up to 15 bytes from it, so with this
     * default the last five bytes of its slot stay zero.
     */
    private byte[] calibrateParam = new byte[10];
    private String taSdkVersion = "";
    private String taVersion = "";
    /**
     * The default "0000" encodes to four 0x30 bytes, which exactly fill the 4-byte token slot.
     */
    private String token = "0000";

    /**
     * Block offsets are phone 0–10, type and permission 11, brand 12–27, model 28–51, calibration
     * 52–66 and token 67–70: 71 bytes in all. Each helper returns an array of exactly its slot
     * length, so each copy ends inside the block. If an exception occurs, it is logged and the
     * block is returned with whatever was written so far, the rest left zero.
     */
    private byte[] generateLoginInfo() {
        byte[] bytes = new byte[71];
        try {
            System.arraycopy(getPhoneNumBytes(), 0, bytes, 0, getPhoneNumBytes().length);
            // Type fills the high four bits and permission is ORed into the low ones, so type 0x01
            // with permission 0x02 gives 0x12. A permission above 0x0F shares bits with the type,
            // and type bits above the fourth are lost in the byte cast.
            bytes[11] = (byte) (bytes[11] | (getUserType() << 4));
            bytes[11] = (byte) (bytes[11] | (getUserPermission()));

            System.arraycopy(getPhoneBrandBytes(), 0, bytes, 12, getPhoneBrandBytes().length);
            System.arraycopy(getPhoneModelBytes(), 0, bytes, 28, getPhoneModelBytes().length);
            System.arraycopy(getCalibrateParamBytesV1(), 0, bytes, 52, getCalibrateParamBytesV1().length);
            System.arraycopy(getTokenBytes(), 0, bytes, 67, getTokenBytes().length);

        } catch (Exception e) {
            LogUtils.e(BleSendMultiCalibrationRequest.class, e);
        }

        return bytes;
    }


    private String getBrand() {
        return brand;
    }

    private byte[] getCalibrateParam() {
        return calibrateParam;
    }

    private byte[] getCalibrateParamBytes() {
        byte[] data = new byte[10];
        if (getCalibrateParam() == null)
            return data;
        int min = 10 > getCalibrateParam().length ? getCalibrateParam().length : 10;
        System.arraycopy(getCalibrateParam(), 0, data, 0, min);
        return data;
    }

    /**
     * Copies at most 15 bytes into a zeroed 15-byte array. A 10-byte param fills bytes 0–9 and
     * leaves 10–14 zero, a 20-byte param is cut to its first 15, and null gives all zeros.
     */
    private byte[] getCalibrateParamBytesV1() {
        byte[] data = new byte[15];
        if (getCalibrateParam() == null)
            return data;
        int min = 15 > getCalibrateParam().length ? getCalibrateParam().length : 15;
        System.arraycopy(getCalibrateParam(), 0, data, 0, min);
        return data;
    }

    private String getModel() {
        return model;
    }

    private String getPhone() {
        return phone;
    }


    /**
     * A null or empty brand gives 16 zero bytes; shorter encodings are zero-padded and longer ones
     * cut at 16 bytes. The cut can split a character: six three-byte UTF-8 characters (18 bytes)
     * lose their last two bytes.
     */
    private byte[] getPhoneBrandBytes() {
        byte[] data = new byte[16];
        if (TextUtils.isEmpty(getBrand()))
            return data;
        try {
            byte[] temp = getBrand().getBytes("utf-8");
            int min = temp.length > 16 ? 16 : temp.length;
            System.arraycopy(temp, 0, data, 0, min);
        } catch (Exception e) {
            LogUtils.e(BleSendMultiCalibrationRequest.class, "封装手机品牌出错," + e.getMessage());
        }

        return data;
    }

    /**
     * Follows the brand rule with a 24-byte slot.
     */
    private byte[] getPhoneModelBytes() {
        byte[] data = new byte[24];
        if (TextUtils.isEmpty(getModel()))
            return data;
        try {
            byte[] temp = getModel().getBytes("utf-8");
            int min = temp.length > 24 ? 24 : temp.length;
            System.arraycopy(temp, 0, data, 0, min);
        } catch (Exception e) {
            LogUtils.e(BleSendMultiCalibrationRequest.class, "封装手机型号出错," + e.getMessage());
        }

        return data;
    }


    /**
     * Follows the brand rule with an 11-byte slot; for example, a 13-digit number keeps its first
     * 11 digits.
     */
    private byte[] getPhoneNumBytes() {
        byte[] data = new byte[11];
        if (TextUtils.isEmpty(getPhone()))
            return data;
        try {
            byte[] temp = getPhone().getBytes("utf-8");
            int min = temp.length > 11 ? 11 : temp.length;
            System.arraycopy(temp, 0, data, 0, min);
        } catch (Exception e) {
            LogUtils.e(BleSendMultiCalibrationRequest.class, "封装手机号出错," + e.getMessage());
        }
        return data;
    }

    private byte[] getSDKVersionBytes() {
        byte[] data = new byte[2];
        String sdkVersion = "3.0.4";
        String[] version = sdkVersion.split("\\.");
        for (int i = 0; i < 2; i++) {
            if (version.length > i) {
                data[i] = (byte) DKString.toInt(version[i]);
            }
        }
        return data;
    }

    private byte[] getTASdkVersionBytes() {
        byte[] data = new byte[2];
        setTaSdkVersion(DKTAHelper2.getInstance().getVersion());
        if (TextUtils.isEmpty(getTaSdkVersion()))
            return data;
        return BcdTools.str2Bcd(getTaSdkVersion(), 2);
    }

    private byte[] getTAVersionBytes() {
        byte[] data = new byte[2];
        setTaVersion(DKTAHelper2.getInstance().getLibraryName());
        if (TextUtils.isEmpty(getTaVersion()))
            return data;
        return BcdTools.str2Bcd(getTaVersion(), 2);
    }

    private String getTaSdkVersion() {
        return taSdkVersion;
    }

    private String getTaVersion() {
        return taVersion;
    }

    private String getToken() {
        return token;
    }

    /**
     * Follows the brand rule with a 4-byte slot, so a null or empty token sends four zero bytes.
     */
    private byte[] getTokenBytes() {
        byte[] data = new byte[4];
        if (TextUtils.isEmpty(getToken()))
            return data;
        try {
            byte[] temp = getToken().getBytes("utf-8");
            int min = temp.length > 4 ? 4 : temp.length;
            System.arraycopy(temp, 0, data, 0, min);
        } catch (Exception e) {
            LogUtils.e(BleSendMultiCalibrationRequest.class, "封装Token出错," + e.getMessage());
        }

        return data;
    }

    private byte getUserPermission() {
        return userPermission;
    }

    private byte getUserType() {
        return userType;
    }


    private String getVin() {
        return vehicleId;
    }

    @Override
    public void byte2proto(byte[] bytes, byte flag, String vin) {

    }

    @Override
    public byte[] proto2byte() {
        byte[] data = new byte[0];
        // Only the first byte of this hex value is used below, as the tag of the payload.
        byte[] commands = ByteTools.hexStringToBytes(SpecialCommand.getValue(SpecialCommand.SET_LOGIN_SESSION, 1));
        // Without a command value nothing is built or sent, and an empty array is returned.
        if (commands == null || commands.length == 0)
            return data;
        data = generateLoginInfo();
        // The tag and the block length precede the block as two header bytes, giving 73 bytes in
        // all; the length 71 fits in one byte.
        byte[] calibrateInfo = new byte[data.length + 2];
        calibrateInfo[0] = commands[0];
        calibrateInfo[1] = (byte) data.length;
        System.arraycopy(data, 0, calibrateInfo, 2, data.length);
        LogUtils.i(BleSendMultiCalibrationRequest.class, "(登录信息)多模块标定数据上传 : " + ByteTools.hexBytes2String(calibrateInfo));
        // Uses the id from setVin, and an id left at its empty default is still passed.
        ApiResponse response = DKTAHelper2.getInstance().sendCommandWithId(getVin(), calibrateInfo, (short) 17);
        if (response.isSuccess()) {
            data = (byte[]) response.getData();
        } else {
            data = new byte[0];
        }
        return data;
    }


    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCalibrateParam(byte[] calibrateParam) {
        this.calibrateParam = calibrateParam;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserPermission(byte userPermission) {
        this.userPermission = userPermission;
    }

    public void setUserType(byte userType) {
        this.userType = userType;
    }

    public void setVin(String vin) {
        this.vehicleId = vin;
    }

    private void setTaSdkVersion(String taSdkVersion) {
        this.taSdkVersion = taSdkVersion;
    }

    private void setTaVersion(String taVersion) {
        this.taVersion = taVersion;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);

    }
}
