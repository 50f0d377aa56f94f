/*
 * Checked exception that carries a numeric error code with its message; getErrorCode reads the
 * code back.
 */
package com.quariria.nokeeu.security.operator.exception;

public class TAException extends Exception {
    private final int errorCode;

    public TAException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
