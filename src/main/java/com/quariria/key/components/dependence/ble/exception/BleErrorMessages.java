package com.quariria.key.components.dependence.ble.exception;

import android.util.SparseArray;

/**
 * Texts of the BLE layer's error codes.
 */
public final class BleErrorMessages {

    /** No answer from the car in time. */
    public static final int TIMEOUT = 100;
    /** The link is not up (no GATT for the device). */
    public static final int NOT_CONNECTED = 101;
    /** The GATT connect failed or was dropped while connecting. */
    public static final int CONNECT_FAILED = 102;
    /** The service or characteristic is not on the device. */
    public static final int NO_CHARACTERISTIC = 103;
    /** The system refused or failed the GATT operation. */
    public static final int GATT_FAILED = 201;
    /** The data or the request was malformed. */
    public static final int BAD_FORMAT = 202;
    /** The car answered with an error result. */
    public static final int RESPONSE_ERROR = 301;
    /** The answer could not be parsed. */
    public static final int PARSE_ERROR = 302;

    private static final SparseArray<String> MESSAGES = new SparseArray<>();

    static {
        MESSAGES.put(TIMEOUT, "timeout");
        MESSAGES.put(NOT_CONNECTED, "device not connected");
        MESSAGES.put(CONNECT_FAILED, "gatt connect failed");
        MESSAGES.put(NO_CHARACTERISTIC, "service or characteristic not found");
        MESSAGES.put(GATT_FAILED, "gatt operation failed");
        MESSAGES.put(BAD_FORMAT, "bad data format");
        MESSAGES.put(RESPONSE_ERROR, "vehicle returned an error");
        MESSAGES.put(PARSE_ERROR, "response parse error");
        MESSAGES.put(5009, "force disconnected, re-authenticating");
    }

    private BleErrorMessages() {
    }

    public static String getMessage(int code) {
        String message = MESSAGES.get(code);
        return message == null ? "ble error " + code : message;
    }
}
