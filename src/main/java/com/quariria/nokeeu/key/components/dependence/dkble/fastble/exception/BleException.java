/*
 * Plain value object holding an error code and a description for a failed GATT operation. It is
 * not a Throwable, so it is handed to callbacks rather than thrown. The three constants are the
 * codes for timeout, GATT and other failures. getDetail formats the pair as "code: description",
 * for example "100: no reply".
 */
package com.quariria.nokeeu.key.components.dependence.dkble.fastble.exception;

/**
 * A failure of a GATT operation.
 */
public class BleException {
    public static final int ERROR_CODE_TIMEOUT = 100;
    public static final int ERROR_CODE_GATT = 101;
    public static final int ERROR_CODE_OTHER = 102;

    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getDetail() {
        return code + ": " + description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
