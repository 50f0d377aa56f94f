/*
 * Groups named byte result codes as public static fields: zero for success, one negative value,
 * the rest positive.
 */
package com.quariria.key.ble.bean;

public class VehicleErrorCode {
    public static byte SUCCESS = 0;
    public static byte CONNECTION_ID_OUT_OF_LIMIT = 26;
    public static byte FAIL_C0 = 77;
    public static byte FAIL_SIGN_CHECK = 74;
    public static byte FAIL_DKEY = 75;
    public static byte FAIL_TRND = 76;
    public static byte FAIL_GET_CONNECTION = -101;
}
