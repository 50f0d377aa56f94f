/*
 * Shared constant codes: key storage types, share permission strings, key states, vehicle opening
 * positions, cipher suite flags, connection intercept results, request header values, the
 * preference name and the runtime permission list.
 */
package com.quariria.nokeeu.key.compat.stone.constants;

import android.Manifest;

/**
 * Values are unique only within a group: 3 is ACTIVATE_KEY_STYLE, KEY_REVOKED, SKYLIGHT and
 * UN_PROTECTED alike, so the group must be known from where the value is used.
 */
public class VckConstant {
    // 密钥保存时的密钥类型

    /**
     *
     * 空钥匙。
     */
    public static final int NULL_KEY = 0;

    /**
     *
     * 主钥匙。
     */
    public static final int MASTER_KEY_STYLE = 1;

    /**
     *
     * 被分享钥匙。
     */
    public static final int BE_SHARED_KEY_STYLE = 2;

    /**
     * 激活钥匙
     */
    public static final int ACTIVATE_KEY_STYLE = 3;

    /**
     * 可再分享的被分享钥匙
     */
    public static final int BE_SHARED_RESHARE_KEY_STYLE = 4;

    /**
     *
     * 无限分享授权
     */
    public static final String KPRE_ALL = "00";

    /**
     *
     * 只能请求授权
     */
    public static final String KPRE_PART = "01";

    /**
     *
     * 未完成
     */
    public static final int KEY_CREATED = 1;

    /**
     *
     * 正常使用中
     */
    public static final int KEY_USING = 2;

    /**
     *
     * 己撤销
     */
    public static final int KEY_REVOKED = 3;

    /**
     *
     * 过期
     */
    public static final int KEY_OVERDUE = 4;

    /**
     *
     * 冻结
     */
    public static final int KEY_FROZEN = 5;

    /**
     *
     * 失效
     */
    public static final int KEY_INVALID = 6;

    /**
     *
     * 天窗
     */
    public static final int SKYLIGHT = 3;

    /**
     *
     * 前半舱
     */
    public static final int FRONT = 2;
    /**
     *
     * 后备箱
     */
    public static final int TRUNK = 0;

    /**
     *
     * 车窗
     */
    public static final int WINDOW = 1;

    /**
     *
     * WARN_REQUEST_LOCK: 是否请求车辆锁车
     */
    public static final int WARN_REQUEST_LOCK = 2;

    /**
     * 加密通信时的加密算法
     */
    public static final int BT_AES128_CMAC = 2;
    /**
     * Each cipher code is a distinct power of two from 2 to 128, so several fit in one int as bits
     * within the low eight; for example AES128_CMAC with AES128_GCM_SHA256 gives 2 + 16 = 18.
     */
    public static final int BT_AES256_CMAC = 4;
    public static final int BT_AES128_CBC_HMACSHA256 = 8;
    public static final int BT_AES128_GCM_SHA256 = 16;
    public static final int BT_AES256_GCM_SHA384 = 32;
    public static final int BT_CHACHA20_POLY1305_SHA256 = 64;
    public static final int BT_AES128_CCM_SHA256 = 128;

    /***蓝牙连接状态拦截结果*/
    //当前位置无BLE围栏，请去指定停车位置进行操作
    public static final int NO_BLE_DEMARCATED = 1;
    //当前设备时间未与车端进行同步，请耐心等待
    public static final int UN_RTC = 4;
    //防水检测，无法连接，请尝试向车内拍拍车门
    public static final int UN_PROTECTED = 3;

    /**
     * App基本信息
     */
    public static final String REQUEST_USER_AGENT = "vck.product.1.0";//User_Agent
    public static final String REQUEST_SERVICE_TYPE = "vck.service";//服务类型
    public static final String SP_NAME = "VCK_SDK_SP_VALET";

    public static final String PERMISSION_SUC = "permission_suc";

    // 定位、电话状态、读写sd卡权限
    public final static String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };


}
