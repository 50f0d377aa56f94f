/*
 * SDK error codes as public static final int constants, each tagged with a DKErrorCodeAnnotation
 * whose description is the user-facing text. Codes fall loosely into ranges: 0, 1 and 3 for
 * general results, 1000s for device safety, permissions and vehicle activation, 2000s for token
 * and key state, 3000s for call handling, 4000s for network, Bluetooth and connection, 5000s for
 * vehicle control, 6000s for OS and Bluetooth versions, and 7000s mostly for OTA. The constants
 * are not declared in numeric order. getErrorCodeDes maps a code back to its description by
 * reflectively scanning these fields, so the annotation is what makes a code resolvable.
 */
package com.quariria.key.config.constants;

import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.annotation.DKErrorCodeAnnotation;

import java.lang.reflect.Field;

/**
 * <p>
 * 说明：SDK错误码集
 * </p>
 */
public class QuaririaErrorCode {
    /**
     * 执行成功
     */
    @DKErrorCodeAnnotation(description = "执行成功")
    public static final int OK = 0;
    /**
     * 执行失败
     */
    @DKErrorCodeAnnotation(description = "执行失败")
    public static final int FAILED = 1;
    /**
     * TA未安装
     */
    @DKErrorCodeAnnotation(description = "TA尚未安装")
    public static final int TA_NOT_INSTALLED = 3;
    /**
     * 尚未进行安全初始化操作
     */
    @DKErrorCodeAnnotation(description = "尚未进行安全初始化操作")
    public static final int NOT_INIT = 1010;
    /**
     * 车辆已被绑定
     */
    @DKErrorCodeAnnotation(description = "车辆已被绑定")
    public static final int VEHICLE_IS_BOUND = 1020;
    /**
     * 非自有车辆无法进行此操作
     */
    @DKErrorCodeAnnotation(description = "非自有车辆无法进行此操作")
    public static final int VEHICLE_IS_NOT_BOUND = 1021;
    /**
     * 异常车辆信息，无法进行此项操作
     */
    @DKErrorCodeAnnotation(description = "异常车辆信息，无法进行此项操作")
    public static final int VEHICLE_UN_TRUST = 1022;
    /**
     * 手机未在车内
     */
    @DKErrorCodeAnnotation(description = "手机未在车内")
    public static final int PHONE_NOT_IN_CAR = 1023;
    /**
     * 车辆未点火
     */
    @DKErrorCodeAnnotation(description = "车辆未点火")
    public static final int VEHICLE_UN_IGNITION = 1024;
    /**
     * 钥匙激活超时
     */
    @DKErrorCodeAnnotation(description = "钥匙激活超时")
    public static final int KEY_ACTIVATION_TIMEOUT = 1025;
    /**
     * 激活失败，车辆未点火、车辆处于移动态、手机不处于ps区
     */
    @DKErrorCodeAnnotation(description = "激活失败，车辆未点火、车辆处于移动态、手机不处于ps区")
    public static final int KEY_ACTIVATION_FAILED = 1026;
    /**
     * 激活失败，车辆处于移动态、手机不处于ps区
     */
    @DKErrorCodeAnnotation(description = "激活失败，车辆处于移动态、手机不处于ps区")
    public static final int KEY_ACTIVATION_FAILED_MOVING_AND_PHONE_NOT_IN_VEHICLE = 1027;

    /**
     * 抱歉，您的设备当前存在不安全因素，无法进行此项操作
     */
    @DKErrorCodeAnnotation(description = "抱歉，您的设备当前存在不安全因素，无法进行此项操作")
    public static final int UN_SAFETY = 1000;
    /**
     * 授权定位权限
     */
    @DKErrorCodeAnnotation(description = "未授权定位权限")
    public static final int ACCESS_COARSE_LOCATION = 1011;
    /**
     * 手机状态
     */
    @DKErrorCodeAnnotation(description = "未授权手机状态权限")
    public static final int READ_PHONE_STATE = 1012;
    /**
     * 写入权限
     */
    @DKErrorCodeAnnotation(description = "未授权写权限")
    public static final int WRITE_EXTERNAL_STORAGE = 1013;
    /**
     * 读取权限
     */
    @DKErrorCodeAnnotation(description = "未授权读权限")
    public static final int READ_EXTERNAL_STORAGE = 1014;
    /**
     * 激活失败，车辆未点火、手机不处于ps区
     */
    @DKErrorCodeAnnotation(description = "激活失败，车辆未点火、手机不处于ps区")
    public static final int KEY_ACTIVATION_FAILED_UNIGNITION_AND_PHONE_NOT_IN_VEHICLE = 1028;
    /**
     * 激活失败，手机不处于ps区
     */
    @DKErrorCodeAnnotation(description = "激活失败，手机不处于ps区")
    public static final int KEY_ACTIVATION_FAILED_PHONE_NOT_IN_VEHICLE = 1029;
    /**
     * 激活失败，车辆未点火、车辆处于移动态
     */
    @DKErrorCodeAnnotation(description = "激活失败，车辆未点火、车辆处于移动态")
    public static final int KEY_ACTIVATION_FAILED_MOVING_AND_UNIGNITION = 1030;
    /**
     * 激活失败，车辆处于移动态
     */
    @DKErrorCodeAnnotation(description = "激活失败，车辆处于移动态")
    public static final int KEY_ACTIVATION_FAILED_MOVING = 1031;
    /**
     * 激活失败，车辆未点火
     */
    @DKErrorCodeAnnotation(description = "激活失败，车辆未点火")
    public static final int KEY_ACTIVATION_FAILED_UNIGNITION = 1032;
    /**
     * 必要参数错误
     */
    @DKErrorCodeAnnotation(description = "抱歉，您的输入有误")
    public static final int PARAMETER_WRONG = 3000;
    /**
     * 接口正在执行中
     */
    @DKErrorCodeAnnotation(description = "您的操作过于频繁，请稍候再试")
    public static final int RUNNING = 3001;
    /**
     * 操作超时
     */
    @DKErrorCodeAnnotation(description = "操作超时")
    public static final int TIMEOUT = 3002;
    /**
     * 服务端异常
     */
    @DKErrorCodeAnnotation(description = "服务端异常")
    public static final int SERVER_EXCEPTION = 3003;
    /**
     * Token已过期
     */
    @DKErrorCodeAnnotation(description = "Token已过期")
    public static final int TOKEN_EXPIRED = 2010;
    /**
     * 钥匙无效
     */
    @DKErrorCodeAnnotation(description = "钥匙无效")
    public static final int KEY_INVALID = 2011;
    /**
     * 钥匙未生效
     */
    @DKErrorCodeAnnotation(description = "钥匙未生效")
    public static final int KEY_UNENFORCED = 2012;
    /**
     * 钥匙已撤销
     */
    @DKErrorCodeAnnotation(description = "钥匙已撤销")
    public static final int KEY_REVOKED = 2013;
    /**
     * 钥匙未下载
     */
    @DKErrorCodeAnnotation(description = "钥匙未下载")
    public static final int KEY_UN_DOWNLOAD = 2015;
    /**
     * 钥匙被冻结
     */
    @DKErrorCodeAnnotation(description = "钥匙被冻结")
    public static final int KEY_FROZEN = 2016;
    /**
     * 钥匙不存在
     */
    @DKErrorCodeAnnotation(description = "钥匙不存在")
    public static final int KEY_NON_EXISTENT = 2017;
    /**
     * 钥匙下载失败
     */
    @DKErrorCodeAnnotation(description = "钥匙下载失败")
    public static final int KEY_DOWNLOAD_FAILED = 2018;
    /**
     * 钥匙已过期
     */
    @DKErrorCodeAnnotation(description = "钥匙已过期")
    public static final int KEY_EXPIRED = 2009;
    /**
     * 认证未通过
     */
    @DKErrorCodeAnnotation(description = "钥匙认证未通过")
    public static final int AUTHENTICATION_FAILED = 5002;
    /**
     * 车辆RTC校验失败
     */
    @DKErrorCodeAnnotation(description = "RTC校验失败")
    public static final int UN_RTC = 5114;
    /**
     * 无此车控权限
     */
    @DKErrorCodeAnnotation(description = "无此车控权限")
    public static final int COMMAND_NOT_PERMITTED = 5003;
    /**
     * 已进入节电模式
     */
    @DKErrorCodeAnnotation(description = "车辆已进入节电模式")
    public static final int VEHICLE_POWER_SAVE_MODE = 5004;
    /**
     * 发送失败
     */
    @DKErrorCodeAnnotation(description = "车控发送失败")
    public static final int CONTROL_EXECUTION_FAILED = 5007;
    /**
     * 车端SDK出错
     */
    @DKErrorCodeAnnotation(description = "车端SDK状态出错")
    public static final int VEHICLE_STATUS_ERROR = 5008;
    /**
     * 车辆正在唤醒中
     */
    @DKErrorCodeAnnotation(description = "车辆正在唤醒中")
    public static final int VEHICLE_WAKING_UP = 5009;
    /**
     * 自动重连次数已达单日上限（12次）
     */
    @DKErrorCodeAnnotation(description = "自动重连次数已达单日上限（12次）")
    public static final int AUTO_CONNECT_COUNT_LIMIT = 5005;
    /**
     * 车辆行驶中无法OTA
     */
    @DKErrorCodeAnnotation(description = "车辆行驶中无法OTA")
    public static final int OTA_VEHICLE_MOVING = 7001;
    /**
     * 电源未启动无法OTA
     */
    @DKErrorCodeAnnotation(description = "电源未启动无法OTA")
    public static final int OTA_VEHICLE_POWER_OFF = 7002;
    /**
     * 未查到更新包数据无法OTA
     */
    @DKErrorCodeAnnotation(description = "未查到更新包数据无法OTA")
    public static final int OTA_NEW_PACKAGE_NOT_FOUND = 7003;
    /**
     * 车端固件版本不正确
     */
    @DKErrorCodeAnnotation(description = "车端固件版本不正确")
    public static final int OTA_PACKAGE_VERSION_INVALID = 7004;
    /**
     * 更新包不合法，请重新检查更新
     */
    @DKErrorCodeAnnotation(description = "更新包不合法，请重新检查更新")
    public static final int OTA_FILE_FAIL = 7005;
    /**
     * 车端校验数据失败
     */
    @DKErrorCodeAnnotation(description = "车端校验数据失败")
    public static final int OTA_PACKAGE_VERIFY_FAILED = 7006;
    /**
     * 手机电量低于50%不支持OTA
     */
    @DKErrorCodeAnnotation(description = "手机电量低于50%不支持OTA")
    public static final int LOW_PHONE_BATTERY = 7007;
    /**
     * 车况校验失败，请重新检查更新
     */
    @DKErrorCodeAnnotation(description = "车况校验失败，请重新检查更新")
    public static final int OTA_VEHICLE_STATUS_CHECK_FAIL = 7008;
    /**
     * 车辆电压不足，请稍后重试
     */
    @DKErrorCodeAnnotation(description = "车辆电压不足，请稍后重试")
    public static final int OTA_VEHICLE_VOLTAGE_LOW = 7009;
    /**
     * 蓝牙未开启，或系统蓝牙异常需重启
     */
    @DKErrorCodeAnnotation(description = "蓝牙未开启，或系统蓝牙异常需重启")
    public static final int NOT_ENABLE_BLE = 4001;
    /**
     * 手机操作系统版本过低
     */
    @DKErrorCodeAnnotation(description = "手机操作系统版本过低")
    public static final int LOW_VERSION_SYSTEM = 6001;
    /**
     * 蓝牙版本过低
     */
    @DKErrorCodeAnnotation(description = "蓝牙版本过低")
    public static final int LOW_VERSION_BLE = 6002;
    /**
     * 车辆未连接
     */
    @DKErrorCodeAnnotation(description = "车辆未连接")
    public static final int VEHICLE_DISCONNECT = 4006;
    /**
     * 车辆连接超时
     */
    @DKErrorCodeAnnotation(description = "车辆连接超时")
    public static final int VEHICLE_CONNECT_TIMEOUT = 4007;
    /**
     * 车辆连接失败
     */
    @DKErrorCodeAnnotation(description = "车辆连接失败")
    public static final int VEHICLE_CONNECT_FAIL = 4009;
    /**
     * 未搜索到车辆
     */
    @DKErrorCodeAnnotation(description = "未搜索到车辆")
    public static final int VEHICLE_SCAN_NO_FIND = 4010;
    /**
     * 网络异常，请检查您的网络状况
     */
    @DKErrorCodeAnnotation(description = "网络异常，请检查您的网络状况")
    public static final int NETWORK_ABNORMAL = 4000;
    /**
     * 位置信息未开启
     */
    @DKErrorCodeAnnotation(description = "位置信息未开启")
    public static final int SYSTEM_LOCATION_INFO_DISABLE = 4011;
    /**
     * 自动连接车辆失败
     */
    @DKErrorCodeAnnotation(description = "自动连接车辆失败")
    public static final int PEER_PAIR_REMOVED_FAILED = 4012;
    /**
     * 蓝牙未授权
     */
    @DKErrorCodeAnnotation(description = "蓝牙未授权")
    public static final int VEHICLE_BLE_UNAUTHORIZED = 4013;
    /**
     * 车机蓝牙固件需要更新
     */
    @DKErrorCodeAnnotation(description = "车机蓝牙固件需要更新")
    public static final int VEHICLE_BLE_NEED_UPDATE = 7000;

    /**
     * 通过反射查找与错误码对应的注解描述，未找到时返回空字符串
     */
    public static String getErrorCodeDes(int errorCode) {
        // Reflection runs on every call with no caching, and the returned array has no guaranteed
        // order. Every code in the class is distinct, so whichever field matches first is the only
        // match and the order does not change the result.
        Field[] declaredFields = QuaririaErrorCode.class.getDeclaredFields();
        // Field.get declares IllegalAccessException. All annotated constants are public, so reads
        // are expected to succeed. If one does throw, the whole scan stops there and control falls
        // through to the empty-string return.
        try {
            // Stops at the first annotated field whose value equals the requested code. Otherwise
            // it visits every declared field before giving up.
            for (Field field : declaredFields) {
                // Unannotated fields are skipped, and because of the short-circuit && they are
                // never read. A new constant added without DKErrorCodeAnnotation therefore always
                // resolves to the empty string.
                DKErrorCodeAnnotation annotation = field.getAnnotation(DKErrorCodeAnnotation.class);
                // For a static field the object argument of get is ignored, so passing the Class
                // object works. get boxes the int into an Integer, and equals receives errorCode
                // autoboxed, so the comparison is by numeric value. For example, 4007 boxes to
                // Integer 4007, which equals the boxed value of VEHICLE_CONNECT_TIMEOUT, so the
                // description "车辆连接超时" is returned.
                if (annotation != null && field.get(QuaririaErrorCode.class).equals(errorCode)) {
                    // Returns the annotation text, which can differ from the field's Javadoc. For
                    // instance, PARAMETER_WRONG (3000) yields "抱歉，您的输入有误", and RUNNING (3001)
                    // yields "您的操作过于频繁，请稍候再试".
                    return annotation.description();
                }
            }
        } catch (IllegalAccessException e) {
            // The failure is logged under this class and swallowed rather than rethrown, so the
            // caller cannot tell a reflection failure from an unknown code.
            LogUtils.e(QuaririaErrorCode.class, e);
        }
        // Unknown codes land here, such as 2014 (the gap between KEY_REVOKED and KEY_UN_DOWNLOAD)
        // or any negative value. Annotation elements cannot be null, so the method never returns
        // null.
        return "";
    }
}
