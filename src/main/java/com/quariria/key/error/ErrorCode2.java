/*
 * Fixed numeric error codes by range: 1000s for input and permission, 2000 for a missing key, 4003
 * and 4004 for a device or SIM change, and 9999 for anything else.
 */
package com.quariria.key.error;

/**
 * 错误码
 */
public enum ErrorCode2 {

    /**
     * 输入错误
     */
    INPUT(1000),

    /**
     * 权限错误
     */
    PERMISSION(1001),


    /**
     * 钥匙不存在
     */
    UN_EXIST_KEY(2000),


    /**
     * 更换设备
     */
    CHANGE_DEVICE(4003),

    /**
     * 更换sim卡
     */
    CHANGE_SIM(4004),

    /**
     * 其他错误
     */
    OTHER(9999);


    private int code;


    ErrorCode2(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
