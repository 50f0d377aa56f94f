/*
 * Builds the login and multi-module calibration frame that the phone sends to the vehicle over
 * BLE, in one of two fixed layouts chosen by the configured GATT version. Callers fill the public
 * setters (VIN, phone, user type and permission, brand, model, calibration bytes, token) and then
 * call proto2byte. proto2byte picks generateLoginInfo or generateLoginInfoV1, puts a header byte
 * and a length byte in front, and passes the frame to DKTAHelper.packageCmd for the VIN. Each
 * field helper returns a fixed-width, zero-padded byte block, so empty or null inputs become zeros
 * rather than failing. The TA version fields are read again from DKTAHelper each time the 72-byte
 * layout is built.
 */
package com.quariria.nokeeu.key.ble.bean.send;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quariria.nokeeu.key.ble.bean.recv.BleSendMultiCalibrationResponse;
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
 * 类名称：BleSendMultiCalibrationRequest
 * 类描述：手机端与车端同步信息兼多模块标定信息上传，登录
 */
@CommandProtocol(
    description = "手机端与车端同步信息兼多模块标定信息上传",
    responseClass = BleSendMultiCalibrationResponse.class,
    gattProtocolArray = {
        @GattProtocol(messageId = 4),
        @GattProtocol(messageId = 6, version = 1)
    }
)
public class BleSendMultiCalibrationRequest extends BleBaseRequest {
    
    @Override
    public void byte2proto(byte[] data, int offset, String vin) {
    
    }
    
    // VIN passed to DKTAHelper.packageCmd in proto2byte; it stays empty unless setVin is called
    // first.
    private String vin = "";
    
    // Phone number; only its first 11 UTF-8 bytes reach the frame.
    private String phone = "";
    
    /**
     * 登录权限类型最高4位
     */
    private byte userType = 0x00;
    
    /**
     * 登录权限具体值：最低4位
     */
    private byte userPermission = 0x00;
    
    /**
     * 手机品牌
     */
    private String brand = "";
    
    /**
     * 手机型号
     */
    private String model = "";
    
    /**
     * 标定数据
     */
    private byte[] calibrateParam = new byte[10];
    
    /**
     * TA SDK 版本号
     */
    private String taSdkVersion = "";
    
    /**
     * TA 应用版本号
     */
    private String taVersion = "";
    
    /**
     * Token
     */
    private String token = "0000";
    
    /**
     * 设置VIN
     */
    public void setVin(String string) {
        vin = string;
    }
    
    /**
     * 获取VIN
     */
    private String getVin() {
        return vin;
    }
    
    /**
     * 设置手机号
     *
     * @param phone 手机号
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }
    
    /**
     * 获取手机号
     *
     * @return 手机号
     */
    private String getPhone() {
        return phone;
    }
    
    /**
     * 设置用户类型
     *
     * @param userType 用户类型
     */
    public void setUserType(byte userType) {
        this.userType = userType;
    }
    
    /**
     * 获取用户类型
     *
     * @return 用户类型
     */
    private byte getUserType() {
        return userType;
    }
    
    /**
     * 设置用户权限
     *
     * @param permission 用户权限
     */
    public void setUserPermission(byte permission) {
        userPermission = permission;
    }
    
    /**
     * 获取用户权限
     *
     * @return 用户权限
     */
    private byte getUserPermission() {
        return userPermission;
    }
    
    /**
     * 设置手机品牌
     *
     * @param brand 手机品牌
     */
    public void setBrand(String brand) {
        this.brand = brand;
    }
    
    /**
     * 获取手机品牌
     *
     * @return 手机品牌
     */
    private String getBrand() {
        return brand;
    }
    
    /**
     * 设置手机型号
     *
     * @param model 手机型号
     */
    public void setModel(String model) {
        this.model = model;
    }
    
    /**
     * 获取手机型号
     *
     * @return 手机型号
     */
    private String getModel() {
        return model;
    }
    
    /**
     * 设置标定数据
     *
     * @param b 标定数据
     */
    public void setCalibrateParam(byte[] b) {
        // Stores the caller's array itself, not a copy, so changes to it before proto2byte alter
        // the packed calibration bytes; null is allowed and packs as zeros.
        calibrateParam = b;
    }
    
    /**
     * 获取标定数据
     *
     * @return 标定数据
     */
    private byte[] getCalibrateParam() {
        return calibrateParam;
    }
    
    /**
     * 设置 TA SDK 版本
     *
     * @param version 版本号
     */
    private void setTaSdkVersion(String version) {
        taSdkVersion = version;
    }
    
    /**
     * 获取 TA SDK 版本
     *
     * @return 版本号
     */
    private String getTaSdkVersion() {
        return taSdkVersion;
    }
    
    /**
     * 设置 TA 应用版本
     *
     * @param version 版本号
     */
    private void setTaVersion(String version) {
        taVersion = version;
    }
    
    /**
     * 获取 TA 应用版本
     *
     * @return 版本号
     */
    private String getTaVersion() {
        return taVersion;
    }
    
    /**
     * 设置Token
     *
     * @param token token
     */
    public void setToken(String token) {
        this.token = token;
    }
    
    /**
     * 获取token
     *
     * @return Token
     */
    private String getToken() {
        return token;
    }
    
    /**
     * 生成 ble 登录信息
     */
    private byte[] generateLoginInfo() {
        // The 72-byte layout is phone 0–10, type and permission 11, brand 12–27, model 28–51,
        // calibration 52–61, token 62–65, TA SDK version 66–67, TA version 68–69, SDK version
        // 70–71.
        byte[] dataBuffer = new byte[72];
        
        // Each helper is called twice, once for the data and once for its length, so each block is
        // built twice; an exception is logged below and the buffer is returned with whatever was
        // filled before it, the rest left zero.
        try {
            // 填充手机号：长度为 11 字节
            System.arraycopy(getPhoneNumBytes(), 0, dataBuffer, 0,
                getPhoneNumBytes().length);
            
            // 填充用户类型与用户权限：长度为 1 字节
            dataBuffer[11] |= getUserType() << 4;
            // The high nibble is the user type and the low nibble the permission; for example type
            // 0x02 and permission 0x03 give 0x23. The compound |= narrows the shifted int back to
            // a byte.
            dataBuffer[11] |= getUserPermission();
            
            // 填充手机品牌：填充长度为 16 字节
            System.arraycopy(getPhoneBrandBytes(), 0, dataBuffer, 12,
                getPhoneBrandBytes().length);
            
            // 填充手机型号：填充长度为 24 字节
            System.arraycopy(getPhoneModelBytes(), 0, dataBuffer, 28,
                getPhoneModelBytes().length);
            
            // 填充标定数据：长度为 10 字节
            System.arraycopy(getCalibrateParamBytes(), 0, dataBuffer, 52,
                getCalibrateParamBytes().length);
            
            // 填充 Token：长度为 4 字节
            System.arraycopy(getTokenBytes(), 0, dataBuffer, 62,
                getTokenBytes().length);
            
            // 填充 TA SDK 版本长度为 2 字节
            System.arraycopy(getTASdkVersionBytes(), 0, dataBuffer, 66,
                getTASdkVersionBytes().length);
            
            // 填充 TA 版本长度为 2 字节
            System.arraycopy(getTAVersionBytes(), 0, dataBuffer, 68,
                getTAVersionBytes().length);
            
            // 填充 SDK 版本长度为 2 字节
            System.arraycopy(getSDKVersionBytes(), 0, dataBuffer, 70,
                getSDKVersionBytes().length);
            
        } catch (Exception e) {
            LogUtils.e(BleSendMultiCalibrationRequest.class, e);
        }
        
        return dataBuffer;
    }
    
    /**
     * 生成v1 ble 登录信息
     */
    private byte[] generateLoginInfoV1() {
        // The 71-byte layout for GATT version 1 keeps the same fields up to offset 51, then a
        // 15-byte calibration block at 52–66 and the token at 67–70; no version bytes follow.
        byte[] dataBuffer = new byte[71];
        
        try {
            // 填充手机号：长度为 11 字节
            System.arraycopy(getPhoneNumBytes(), 0, dataBuffer, 0,
                getPhoneNumBytes().length);
            
            // 填充用户类型与用户权限：长度为 1 字节
            dataBuffer[11] |= getUserType() << 4;
            dataBuffer[11] |= getUserPermission();
            
            // 填充手机品牌：填充长度为 16 字节
            System.arraycopy(getPhoneBrandBytes(), 0, dataBuffer, 12,
                getPhoneBrandBytes().length);
            
            // 填充手机型号：填充长度为 24 字节
            System.arraycopy(getPhoneModelBytes(), 0, dataBuffer, 28,
                getPhoneModelBytes().length);
            
            // 填充标定数据：长度为 15 字节
            System.arraycopy(getCalibrateParamBytesV1(), 0, dataBuffer, 52,
                getCalibrateParamBytesV1().length);
            
            // 填充 Token：长度为 4 字节
            System.arraycopy(getTokenBytes(), 0, dataBuffer, 67,
                getTokenBytes().length);
            
        } catch (Exception e) {
            LogUtils.e(BleSendMultiCalibrationRequest.class, e);
        }
        
        return dataBuffer;
    }
    
    /**
     * 封装手机号数据
     */
    private byte[] getPhoneNumBytes() {
        // Fixed 11-byte block; a null or empty phone yields all zeros.
        byte[] phoneNum = new byte[11];
        
        if (TextUtils.isEmpty(getPhone())) {
            return phoneNum;
        }
        
        try {
            byte[] sourcePhone = getPhone().getBytes("utf-8");
            // Truncates by byte count and zero-pads: a 13-byte UTF-8 string keeps its first 11
            // bytes, and a 5-byte one leaves bytes 5–10 zero.
            System.arraycopy(sourcePhone, 0,
                phoneNum, 0,
                sourcePhone.length <= 11 ? sourcePhone.length : 11);
        } catch (Exception e) {
            // A failure is logged and the zeroed block is still returned, so the frame keeps its
            // layout.
            LogUtils.e(BleSendMultiCalibrationRequest.class, "封装手机号出错," + e.getMessage());
        }
        
        return phoneNum;
    }
    
    /**
     * 封装手机品牌数据
     */
    private byte[] getPhoneBrandBytes() {
        byte[] phoneBrand = new byte[16];
        
        if (TextUtils.isEmpty(getBrand())) {
            return phoneBrand;
        }
        
        try {
            byte[] sourceBrand = getBrand().getBytes("utf-8");
            // Same rule with a 16-byte limit; a 20-byte brand keeps only its first 16 bytes.
            System.arraycopy(sourceBrand, 0,
                phoneBrand, 0,
                sourceBrand.length <= 16 ? sourceBrand.length : 16);
        } catch (Exception e) {
            LogUtils.e(BleSendMultiCalibrationRequest.class, "封装手机品牌出错," + e.getMessage());
        }
        return phoneBrand;
    }
    
    /**
     * 封装手机型号数据
     */
    private byte[] getPhoneModelBytes() {
        byte[] phoneModel = new byte[24];
        
        if (TextUtils.isEmpty(getModel())) {
            return phoneModel;
        }
        
        try {
            byte[] sourceModel = getModel().getBytes("utf-8");
            // Same rule with a 24-byte limit.
            System.arraycopy(sourceModel, 0,
                phoneModel, 0,
                sourceModel.length <= 24 ? sourceModel.length : 24);
        } catch (Exception e) {
            LogUtils.e(BleSendMultiCalibrationRequest.class, "封装手机型号出错," + e.getMessage());
        }
        return phoneModel;
    }
    
    /**
     * 封装 Token 数据
     */
    private byte[] getTokenBytes() {
        byte[] token = new byte[4];
        
        // An empty token yields four zero bytes; the default "0000" is not empty and is encoded as
        // its four UTF-8 characters.
        if (TextUtils.isEmpty(getToken())) {
            return token;
        }
        
        try {
            byte[] sourceToken = getToken().getBytes("utf-8");
            System.arraycopy(sourceToken, 0,
                token, 0,
                sourceToken.length <= 4 ? sourceToken.length : 4);
        } catch (Exception e) {
            LogUtils.e(BleSendMultiCalibrationRequest.class, "封装Token出错," + e.getMessage());
        }
        return token;
    }
    
    /**
     * 获取标定数据
     */
    private byte[] getCalibrateParamBytes() {
        byte[] dataBytes = new byte[10];
        
        if (getCalibrateParam() == null) {
            return dataBytes;
        }
        
        // Copies the smaller of the length and 10: a 6-byte array is padded with four zeros, and a
        // 12-byte array loses its last two bytes.
        System.arraycopy(getCalibrateParam(), 0, dataBytes, 0,
            10 > getCalibrateParam().length ? getCalibrateParam().length : 10);
        
        return dataBytes;
    }
    
    /**
     * 获取标定数据：长度为 15 字节
     */
    private byte[] getCalibrateParamBytesV1() {
        byte[] dataBytes = new byte[15];
        
        if (getCalibrateParam() == null) {
            return dataBytes;
        }
        
        // Same copy with a 15-byte width, used only by the V1 layout.
        System.arraycopy(getCalibrateParam(), 0, dataBytes, 0,
            15 > getCalibrateParam().length ? getCalibrateParam().length : 15);
        
        return dataBytes;
    }
    
    /**
     * 获取 SDK 版本信息
     */
    private byte[] getSDKVersionBytes() {
        byte[] sdkVersion = new byte[2];
        
        // The version is a constant here, and only its first two dot-separated parts are used.
        String sdkVersionStr = "2.5.2.5";
        
        String[] sdkVersionArray = sdkVersionStr.split("\\.");
        for (int i = 0; i < 2; i++) {
            if (sdkVersionArray.length > i) {
                sdkVersion[i] = (byte) DKString.toInt(sdkVersionArray[i]);
            }
        }
        
        return sdkVersion;
    }
    
    /**
     * 获取TA SDK版本字节：版本2字节
     */
    private byte[] getTASdkVersionBytes() {
        byte[] sdkVersion = new byte[2];
        
        // Reads the version from DKTAHelper on each call and stores it in the field; because
        // generateLoginInfo calls this twice, the helper is queried twice per build.
        setTaSdkVersion(DKTAHelper.getInstance().getTaSdkVersion());
        if (TextUtils.isEmpty(getTaSdkVersion())) {
            return sdkVersion;
        }
        
        // An empty version gives two zero bytes; otherwise the string is BCD-encoded by
        // BcdTools.str2Bcd with a requested length of 2.
        return BcdTools.str2Bcd(getTaSdkVersion(), sdkVersion.length);
    }
    
    /**
     * 获取 TA 应用版本字节：版本2字节
     */
    private byte[] getTAVersionBytes() {
        byte[] sdkVersion = new byte[2];
        
        // Same pattern as the TA SDK version, for the TA application version.
        setTaVersion(DKTAHelper.getInstance().getTaVersion());
        if (TextUtils.isEmpty(getTaVersion())) {
            return sdkVersion;
        }
        
        return BcdTools.str2Bcd(getTaVersion(), sdkVersion.length);
    }
    
    @Override
    public byte[] proto2byte() {
        byte[] data = new byte[0];
        // The header text depends on the GATT version; if it is null or decodes to no bytes,
        // nothing is built and an empty array is returned.
        byte[] sendDataHead =
            ByteTools.hexStringToBytes(SpecialCommand.getValue(1403, SDKConfigManager.getGattVersion()));
        if (null != sendDataHead && sendDataHead.length != 0) {
            
            // Version 1 uses the 71-byte V1 layout, and every other version uses the 72-byte
            // layout.
            if (SDKConfigManager.getGattVersion() == 1) {
                data = generateLoginInfoV1();
            } else {
                data = generateLoginInfo();
            }
            
            /* 帧结构 */
            // 帧标识
            // 数据长度 来自 data
            // data
            
            byte[] sendData = new byte[data.length + 2];
            // Only the first byte of the header is used.
            sendData[0] = sendDataHead[0];
            // The length byte is the payload size: 72 (0x48) gives a 74-byte frame, and 71 (0x47)
            // gives 73 bytes.
            sendData[1] = (byte) data.length;
            System.arraycopy(data, 0, sendData, 2, data.length);
            
            LogUtils.i(BleSendMultiCalibrationRequest.class, "(登录信息)多模块标定数据上传 : " + ByteTools.hexBytes2String(sendData));
            // 处理登录数据帧
            TAResult result = DKTAHelper.getInstance().packageCmd(getVin(), sendData);
            data = result.isSuccess() ? (byte[]) result.getResData() : new byte[0];
        }
        
        return data;
    }
    
    @Override
    public String toString() {
        // Serializes every field with Gson, so the logged form includes phone, token and
        // calibration bytes.
        return new Gson().toJson(this);
    }
    
}
