/*
 * Parses the feature exchange reply from the device into typed fields. byte2proto lets the base
 * class process the frame, strips the two bytes after offset and hands the rest to parseResData.
 * parseResData reads a one-byte version, then requests tagged items from the remainder through
 * LTVTool.readValue, one tag constant per field. An error item with a value stops parsing, so that
 * only version and errorCode are filled. Fields not found keep their initial values, and getters
 * return the stored arrays themselves, so changing a returned array changes this object.
 */
package com.quariria.nokeeu.key.ble.bean.recv;

import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.tools.ByteTools;
import com.quariria.nokeeu.key.util.DLog;
import com.quariria.nokeeu.key.util.TextUtils;
import com.quariria.key.xplan.tool.LTVTool;

@CommandProtocol(
        description = "获取信息交换响应体",
        gattProtocolArray = {@GattProtocol(messageId = (byte) 0x90)}
)
public class BleFeatureExchangeResponse extends BleBaseResponse {
    private static final String TAG = "BleFeatureExchangeResponse";

    private byte version = 0; // 版本

    private int cipherSuite = 0; // 密码套

    // Array fields start as zero-length and are only replaced by new arrays, so their getters
    // never return null; vin is the exception and stays null when no VIN value arrives.
    private byte[] hardwareVersion = new byte[0]; // BCM硬件版本号

    private String vin;// VIN码

    private byte[] rtcResult = new byte[0];// bcm时间 RTC
    //vehicle时间戳
    private byte[] vehicleTimestamp = new byte[0];
    private byte[] bleFirmwareVersion = new byte[0]; // BLE固件版本号
    private byte[] bleFirmwareBuildNO = new byte[0]; // BLE固件编译号
    private final byte[] bleDemarcateData = new byte[0]; // BLE固件校准数据块
    private final byte[] secureSuite = new byte[0]; // Secure
    private byte[] mainframeVersion = new byte[0];

    // The initial value 0x11 (0x10 + 0x01) is kept when the reply has no bond-state value or when
    // the error item stops parsing.
    private byte deviceBondState = 0x10 + 0x01;
    private byte smartLockConfig = 0;                      //0xD0 Smart Lock config
    private byte locationReportConfig = 0;              //0xD1 Location report config
    private byte commandProtocolVersion = 0;

    // These tag values are passed to LTVTool.readValue, and each one selects the item whose value
    // fills the matching field.
    private static final byte ERROR_CODE = (byte) 0xE0; // 自定义错误码

    private static final byte CIPHER_SUITE = (byte) 0xA0; // 密码套

    private static final byte HARDWARE_VERSION = (byte) 0xA1; // BCM硬件版本号

    private static final byte VIN = (byte) 0xA5; // VIN码

    private static final byte RTC = (byte) 0xB2; // bcm时间;RTC

    private static final byte VEHICLE_TIMESTAMP = (byte) 0xB9; // vehicle时间戳

    private static final byte BLE_FIRMWARE_VERSION = (byte) 0xA2; // BLE固件版本号

    private static final byte BLE_FIRMWARE_BUILD_NO = (byte) 0xB6; // BLE固件编译号

    private static final byte MAINFRAME_VERSION = (byte) 0xB5; // MainFrame版本

    private static final byte DEVICE_BOND_STATE = (byte) 0xB7; // 设备绑定状态

    private static final byte SMART_LOCK_CONFIG = (byte) 0xD0; // Smart Lock config

    private static final byte LOCATION_REPORT_CONFIG = (byte) 0xD1; //Location report config

    private static final byte COMMAND_PROTOCOL_VERSION = (byte) 0xB8;

    // Empty until an error item with a value is found; a non-empty value both reports the device
    // error and blocks the rest of parseResData.
    private String errorCode = "";

    @Override
    public void byte2proto(byte[] datas, int offset, String componentId) throws BleBizException {
        super.byte2proto(datas, offset, componentId);

        // The payload begins two bytes past offset; its first byte is the version and the rest
        // holds tagged items.
        int startLoc = 1 + 1 + offset;// lv中的v的offset

        //lv内容 - TLV中的T 数据内容clear_data前面两个字节占 lv
        int length = datas.length - startLoc - 0;

        if (length > 0) {
            // 数据内容
            byte[] temp = new byte[length];
            System.arraycopy(datas, startLoc, temp, 0, length);

            // This is only reached for a non-empty payload, which guarantees that datas[0] exists
            // inside parseResData.
            parseResData(temp);
            LogUtils.diting(3122, new StringBuilder("FFExchange协商完成：").append(ByteTools.hexBytes2String(temp)).toString());
        } else {
            // Nothing is parsed and no exception is thrown here, so every field keeps its initial
            // value.
            DLog.e(TAG, "信息交换返回数据异常");
        }
    }

    private void parseResData(byte[] datas) {
        version = datas[0]; // 版本占1个字节

        //datas.length-1等于数据内容长度
        byte[] temp = new byte[datas.length - 1];
        // temp excludes the version byte; for a 20-byte payload it is bytes 1 to 19, length 19,
        // and every tag lookup below is handed this whole array.
        System.arraycopy(datas, 1, temp, 0, datas.length - 1);

        byte[] errorCode_ltv = LTVTool.readValue(temp, ERROR_CODE); //0xE0值，里面放的自定义的错误码。
        DLog.d(TAG, new StringBuilder("errorCodeItem = ").append(ByteTools.hexBytes2String(errorCode_ltv)).toString());

        // Each item returned by readValue is treated as two leading bytes followed by the value,
        // so every block here copies from index 2; a 4-byte item yields a 2-byte value, rendered
        // as a 4-character hex string.
        if (errorCode_ltv != null && errorCode_ltv.length > 2) {//数组长度大于2，才能有value数据
            byte[] temp_errorCode = new byte[errorCode_ltv.length - 2];
            System.arraycopy(errorCode_ltv, 2, temp_errorCode, 0, temp_errorCode.length);
            errorCode = ByteTools.hexBytes2String(temp_errorCode);
        }

        // 有错误码时不再解析其余字段
        if (TextUtils.isNotEmpty(errorCode)) {
            // Returning here leaves vin null, cipherSuite 0 and the other fields at their initial
            // values, even if the reply carried them.
            DLog.e(TAG, new StringBuilder("get an error code = ").append(errorCode).toString());
            return;
        }

        byte[] vin_ltv = LTVTool.readValue(temp, VIN);
        DLog.d(TAG, new StringBuilder("vinItem = ").append(ByteTools.hexBytes2String(vin_ltv)).toString());

        if (vin_ltv != null && vin_ltv.length > 2) {
            byte[] temp_vin = new byte[vin_ltv.length - 2];
            System.arraycopy(vin_ltv, 2, temp_vin, 0, temp_vin.length);
            // The VIN bytes are decoded with the platform default charset, since no charset is
            // passed.
            vin = new String(temp_vin); // VIN码 唯一身份标识符
        }

        byte[] cipherSuite_ltv = LTVTool.readValue(temp, CIPHER_SUITE);
        DLog.d(TAG, new StringBuilder("cipherSuiteItem = ").append(ByteTools.hexBytes2String(cipherSuite_ltv)).toString());
        if (cipherSuite_ltv != null && cipherSuite_ltv.length > 2) {
            // Only the first value byte is used, and any further bytes of the item are ignored.
            cipherSuite = ByteTools.byteToInt(cipherSuite_ltv[2]);
        }

        byte[] rtc_ltv = LTVTool.readValue(temp, RTC);
        DLog.d(TAG, new StringBuilder("rtcItem = ").append(ByteTools.hexBytes2String(rtc_ltv)).toString());
        // Multi-byte items such as RTC copy their whole value, so the stored length follows the
        // device's reply rather than a fixed size.
        if (rtc_ltv != null && rtc_ltv.length > 2) {
            rtcResult = new byte[rtc_ltv.length - 2];
            System.arraycopy(rtc_ltv, 2, rtcResult, 0, rtcResult.length);
        }

        byte[] bleFirmwareVersion_ltv = LTVTool.readValue(temp, BLE_FIRMWARE_VERSION);
        DLog.d(TAG, new StringBuilder("bleFirmwareVersionItem = ").append(ByteTools.hexBytes2String(bleFirmwareVersion_ltv)).toString());
        if (bleFirmwareVersion_ltv != null && bleFirmwareVersion_ltv.length > 2) {
            bleFirmwareVersion = new byte[bleFirmwareVersion_ltv.length - 2];
            System.arraycopy(bleFirmwareVersion_ltv, 2, bleFirmwareVersion, 0, bleFirmwareVersion.length);
        }

        byte[] bleFirmwareBuildNo_ltv = LTVTool.readValue(temp, BLE_FIRMWARE_BUILD_NO);
        DLog.d(TAG, new StringBuilder("bleFirmwareBuildNOItem = ").append(ByteTools.hexBytes2String(bleFirmwareBuildNo_ltv)).toString());
        if (bleFirmwareBuildNo_ltv != null && bleFirmwareBuildNo_ltv.length > 2) {
            bleFirmwareBuildNO = new byte[bleFirmwareBuildNo_ltv.length - 2];
            System.arraycopy(bleFirmwareBuildNo_ltv, 2, bleFirmwareBuildNO, 0, bleFirmwareBuildNO.length);
        }

        byte[] bcmHardwareVersion_ltv = LTVTool.readValue(temp, HARDWARE_VERSION);
        DLog.d(TAG, new StringBuilder("hardwareVersionItem = ").append(ByteTools.hexBytes2String(bcmHardwareVersion_ltv)).toString());
        if (bcmHardwareVersion_ltv != null && bcmHardwareVersion_ltv.length > 2) {
            hardwareVersion = new byte[bcmHardwareVersion_ltv.length - 2];
            System.arraycopy(bcmHardwareVersion_ltv, 2, hardwareVersion, 0, hardwareVersion.length);
        }

        byte[] mainframeVersion_ltv = LTVTool.readValue(temp, MAINFRAME_VERSION);
        DLog.d(TAG, new StringBuilder("mainframeVersionItem = ").append(ByteTools.hexBytes2String(mainframeVersion_ltv)).toString());
        if (mainframeVersion_ltv != null && mainframeVersion_ltv.length > 2) {
            mainframeVersion = new byte[mainframeVersion_ltv.length - 2];
            System.arraycopy(mainframeVersion_ltv, 2, mainframeVersion, 0, mainframeVersion.length);
        }

        byte[] deviceBondState_ltv = LTVTool.readValue(temp, DEVICE_BOND_STATE);
        DLog.d(TAG, new StringBuilder("bondStateItem = ").append(ByteTools.hexBytes2String(deviceBondState_ltv)).toString());
        if (deviceBondState_ltv != null && deviceBondState_ltv.length > 2) {
            // Single-byte settings keep just the first value byte, as cipherSuite does, but store
            // it as a raw byte without conversion to int.
            deviceBondState = deviceBondState_ltv[2];
        }

        byte[] smartLockConfig_ltv = LTVTool.readValue(temp, SMART_LOCK_CONFIG);
        DLog.d(TAG, new StringBuilder("smartLockConfigItem = ").append(ByteTools.hexBytes2String(smartLockConfig_ltv)).toString());
        if (smartLockConfig_ltv != null && smartLockConfig_ltv.length > 2) {
            smartLockConfig = smartLockConfig_ltv[2];
        }

        byte[] locationReportConfig_ltv = LTVTool.readValue(temp, LOCATION_REPORT_CONFIG);
        DLog.d(TAG, new StringBuilder("locationReportConfigItem = ").append(ByteTools.hexBytes2String(locationReportConfig_ltv)).toString());
        if (locationReportConfig_ltv != null && locationReportConfig_ltv.length > 2) {
            locationReportConfig = locationReportConfig_ltv[2];
        }

        byte[] commandProtocol_ltv = LTVTool.readValue(temp, COMMAND_PROTOCOL_VERSION);
        DLog.d(TAG, new StringBuilder("commandProtocolVersionItem = ").append(ByteTools.hexBytes2String(commandProtocol_ltv)).toString());
        if (commandProtocol_ltv != null && commandProtocol_ltv.length > 2) {
            commandProtocolVersion = commandProtocol_ltv[2];
        }

        byte[] vehicleTimestamp_ltv = LTVTool.readValue(temp, VEHICLE_TIMESTAMP);
        DLog.d(TAG, new StringBuilder("vehicleTimestampItem = ").append(ByteTools.hexBytes2String(vehicleTimestamp_ltv)).toString());
        if (vehicleTimestamp_ltv != null && vehicleTimestamp_ltv.length > 2) {
            vehicleTimestamp = new byte[vehicleTimestamp_ltv.length - 2];
            System.arraycopy(vehicleTimestamp_ltv, 2, vehicleTimestamp, 0, vehicleTimestamp.length);
        }
    }

    public byte[] getBleDemarcateData() {
        return bleDemarcateData;
    }

    public byte[] getBleFirmwareBuildNO() {
        return bleFirmwareBuildNO;
    }

    public byte[] getBleFirmwareVersion() {
        return bleFirmwareVersion;
    }

    public int getCipherSuite() {
        // The value comes from ByteTools.byteToInt applied to the first value byte of the
        // cipher-suite item; it is 0 if that item is absent or parsing stopped on an error.
        return cipherSuite;
    }

    public byte getCommandProtocolVersion() {
        return commandProtocolVersion;
    }

    public byte getDeviceBondState() {
        return deviceBondState;
    }

    public String getErrorCode() {
        // An empty string when no error value arrived; otherwise the hex text of the error bytes.
        return errorCode;
    }

    public byte[] getHardwareVersion() {
        return hardwareVersion;
    }

    public byte getLocationReportConfig() {
        return locationReportConfig;
    }

    public byte[] getMainframeVersion() {
        return mainframeVersion;
    }

    public byte[] getRtcResult() {
        return rtcResult;
    }

    public byte[] getSecureSuite() {
        return secureSuite;
    }

    public byte getSmartLockConfig() {
        return smartLockConfig;
    }

    public byte[] getVehicleTimestamp() {
        return vehicleTimestamp;
    }

    public byte getVersion() {
        return version;
    }

    public String getVin() {
        // Null when the reply had no VIN item with a value, or when parsing stopped on an error
        // item.
        return vin;
    }
}
