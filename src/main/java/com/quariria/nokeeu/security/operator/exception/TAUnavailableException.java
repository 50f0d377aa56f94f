package com.quariria.nokeeu.security.operator.exception;

/**
 * The key store the TA runs on cannot be used on this device (error 9800).
 */
public class TAUnavailableException extends TAException {
    public static final int ERROR_CODE = 9800;

    public TAUnavailableException(String message) {
        super(ERROR_CODE, message);
    }
}
