/*
 * Key style codes as distinct single bits: full 0x01, limited 0x02, vehicle master 0x04.
 */
package com.quariria.key.constants;

public class QuaririaSecureKeyStyle {
    /**
     * 完整钥匙
     */
    public static final int FULL = 0x01;
    /**
     * 受限钥匙
     */
    public static final int LIMITED = 0x02;
    /**
     * 车辆MASTER公共钥匙
     */
    public static final int MASS = 0x04;
}
