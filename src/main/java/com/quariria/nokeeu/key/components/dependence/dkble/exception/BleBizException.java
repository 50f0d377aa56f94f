/*
 * Checked exception for a failed BLE business step. It carries an integer error code and a
 * message, and keeps a detail string built from the two.
 */
package com.quariria.nokeeu.key.components.dependence.dkble.exception;

/**
 * A failure of a BLE business step; errorCode is one of the SDK's error codes.
 */
public class BleBizException extends Exception {
    private int errorCode;
    private String errorMessage;
    private String detail;

    public BleBizException(int errorCode) {
        this(errorCode, "");
    }

    public BleBizException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        // Code 5 with message "timeout" gives "5: timeout"; code 5 with a null or empty message
        // gives just "5".
        this.detail = errorCode + (errorMessage == null || errorMessage.isEmpty() ? "" : ": " + errorMessage);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        // Unlike the constructor, this always adds the separator, so an empty message gives "5: ".
        // The Throwable message stays as it was passed to the constructor.
        this.detail = errorCode + ": " + errorMessage;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public String toString() {
        return "BleBizException{" + detail + "}";
    }
}
