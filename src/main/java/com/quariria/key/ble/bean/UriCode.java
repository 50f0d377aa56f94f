/*
 * Holds the message identifiers of the Bluetooth link, one short per message type. They cover
 * connection setup, authentication, verification codes, RTC sync, keys, calibration, vehicle
 * status, commands, notifications, logs, power saving and upgrades.
 */
package com.quariria.key.ble.bean;

/**
 * The fields are static but not final. They are therefore not compile-time constants, cannot serve
 * as switch case labels, and can be reassigned at run time.
 */
public class UriCode {

    // 建立连接
    public static short BASE_INFO_SYNC = 0x20;
    // 认证
    public static short LITE_AUTH = 0x001;
    /**
     * Leading zeros do not change the values: these are 2, 3 and 4, just as LITE_AUTH is 1.
     */
    public static short FULL_AUTH_SIGN_DATA = 0x002;
    public static short FULL_AUTH_RAM_EXCHANGE = 0x003;
    public static short FULL_SK_VERIFY = 0x004;
    // 认证获取验证码
    public static short AUTH_CODE_REQUEST = 0x30;
    public static short AUTH_CODE_RESPONSE = 0x31;
    public static short CONNECTION_ID = 0x21;

    public static short VEHICLE_LOG_LEVEL = 0x22;

    public static short PROFILES_SEND = 0x12;

    // RTC同步请求
    public static short RTC_SYNC_REQUEST = 0x24;
    // RTC同步
    public static short RTC_SEND = 0x25;
    // 钥匙更新，无效化
    public static short INVALID_KEYS_SEND = 0x17;

    public static short MOBILE_SEND = 0x14;

    public static short CALIBRATION_REQUEST = 0x16;

    public static short CALIBRATION_SEND = 0x18;

    // 车辆状态查询
    public static short VEHICLE_STATUS = 0x13;
    // 车辆指令下发
    public static short COMMAND = 0x11;
    // 车辆通知
    public static short VEHICLE_NOTIFICATION = 0x19;

    public static short VEHICLE_LOG_SEND = 0x23;

    public static short CALIBRATION_DEBUG_SEND = 0x26;
    public static short CALIBRATION_DEBUG_RESPONSE = 0x27;

    public static short VEHICLE_REQUEST_RE_AUTH = 0x28;
    public static short POWER_SAVE_MODEL = 0x29;


    // 升级相关
    public static short OTA_UPGRADE = 0x15;
}
