/*
 * Carries a numeric GATT error code and its text as a checked exception. The one-argument
 * constructor looks the text up in BleErrorMessages by code. The optional extra message is set
 * after construction and shows up only in toString.
 */
package com.quariria.key.components.dependence.ble.gatt.exception;

import com.quariria.key.components.dependence.ble.exception.BleErrorMessages;

/**
 * A failed GATT operation (connect, write, notify, MTU): a code from BleErrorMessages, its text,
 * and an optional extra message from the caller.
 */
public class BleWriteException extends Exception {

    private final int code;
    private final String description;
    /**
     * Not final: it stays null unless setExtraMessage is called, and toString then leaves out the
     * extra part.
     */
    private String extraMessage;

    public BleWriteException(int code) {
        this(code, BleErrorMessages.getMessage(code));
    }

    public BleWriteException(int code, String description) {
        super(description);
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getExtraMessage() {
        return extraMessage;
    }

    public void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }

    @Override
    public String toString() {
        // Example: code 5, description "x" and no extra message give BleWriteException{code=5,
        // description='x'}.
        return "BleWriteException{code=" + code + ", description='" + description + '\''
                + (extraMessage == null ? "" : ", extra='" + extraMessage + '\'') + '}';
    }
}
