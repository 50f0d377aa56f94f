/*
 * Exception carrying an integer code and a message. The one-argument constructor takes the message
 * from QuaririaErrorCode's description for that code. The same text serves as both the Throwable
 * message and getErrorMessage, and toString shows both fields.
 */
package com.quariria.nokeeu.key.compat.stone.business.exception;

import com.quariria.key.config.constants.QuaririaErrorCode;

/**
 * The error passed to the compat (stone) callbacks.
 */
public class VckException extends Exception {
    private final int errorCode;
    private final String errorMessage;

    public VckException(int errorCode) {
        this(errorCode, QuaririaErrorCode.getErrorCodeDes(errorCode));
    }

    public VckException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "VckException{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "'}";
    }
}
