package com.quariria.key.constants;

/**
 * String forms of the styles in QuaririaSecureKeyStyle, which uses bit values instead.
 */
public class ServerKeyStyle {
    /**
     * 完整钥匙
     */
    public static final String OWNER = "OWNER";
    /**
     * 受限钥匙
     */
    public static final String LUK = "LUK";
    /**
     * 车辆MASTER公共钥匙
     */
    public static final String MASS = "MASS";

}
