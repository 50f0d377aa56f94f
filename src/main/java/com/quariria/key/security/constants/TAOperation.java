/*
 * Holds one-byte codes for each operation, covering key download and deletion, sessions, command
 * packing, encryption, certificates and stored data. Every value is distinct and below 0x80, so
 * each fits a signed byte as a positive number.
 */
package com.quariria.key.security.constants;

public class TAOperation {
    /**
     * 请求下载钥匙
     */
    public static final byte DOWN_KEY = 0x01;

    /**
     * 删除指定钥匙
     */
    public static final byte DELETE_KEY = 0x02;
    /**
     * 清空所有钥匙
     */
    public static final byte CLEAR_KEY = 0x03;

    /**
     * No constant here uses 0x04 to 0x0A.
     */
    public static final byte REQUEST_VCK_INFO = 0x0B;

    /**
     * 请求签名数据
     */
    public static final byte REQUEST_SIGN_DATA = 0x0C;

    /**
     * 请求会话数据
     */
    public static final byte REQUEST_SESSION_DATA = 0x0D;

    public static final byte REQUEST_PARSE_SESSION_DATA = 0x0E;

    /**
     * 请求组包数据
     */
    public static final byte REQUEST_PACKAGE_COMMAND = 0X0F;

    /**
     * 请求车辆指令加密数据
     */
    public static final byte REQUEST_ENCRYPT_DATA = 0X10;
    /**
     * 请求车辆指令解密数据
     */
    public static final byte REQUEST_DECRYPT_DATA = 0X12;

    /**
     * 终止会话指令(stop session)
     */
    public static final byte STOP_SESSION = 0X11;

    /**
     * From 0x28 to 0x30 every value is taken by a certificate or CSR operation. A new code must
     * not repeat any value in this class.
     */
    public static final byte GET_CERTIFICATE = 0X28;

    public static final byte STORE_CERTIFICATE = 0X29;

    /**
     * 请求存储数据
     */
    public static final byte STORE_DATA = 0X15;
    /**
     * 请求获取存储数据
     */
    public static final byte REQUEST_STORED_DATA = 0X16;

    public static final byte DELETE_STORED_DATA = 0X17;

    public static final byte GENERATE_CSR = 0X2A;

    public static final byte AUTH_CERTIFICATE = 0X2B;

    public static final byte SESSION_CERTIFICATE = 0X2C;

    public static final byte AUTH_SE_ROOT_CERTIFICATE = 0X2D;

    public static final byte SESSION_SE_ROOT_CERTIFICATE = 0X2E;

    public static final byte ENCRYPT_WITH_CERTIFICATE = 0X2F;

    public static final byte DECRYPT_WITH_CERTIFICATE = 0X30;
}
