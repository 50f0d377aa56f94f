/*
 * Result of a security bridge call: success() gives code 0, failure(code) carries the engine or
 * error code, and withMessage and withData set a field and return the same object so they can be
 * chained after either factory.
 */
package com.quariria.key.security.bridge;

import android.text.TextUtils;

import com.quariria.key.config.constants.QuaririaErrorCode;

public final class OperationResult {
    private int errorCode;
    private String message;
    private Object data;
    private boolean success;

    public static OperationResult success() {
        OperationResult result = new OperationResult();
        result.errorCode = 0;
        result.success = true;
        return result;
    }

    public final boolean isSuccess() {
        return success;
    }

    public final OperationResult withMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * An empty or null message falls back to QuaririaErrorCode's description of errorCode, so
     * failures built only from an engine status still have text.
     */
    public final String getMessage() {
        if (TextUtils.isEmpty(message)) {
            return QuaririaErrorCode.getErrorCodeDes(errorCode);
        }
        return message;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    public final OperationResult withData(Object data) {
        this.data = data;
        return this;
    }

    public final Object getData() {
        return data;
    }

    public static OperationResult failure(int errorCode) {
        OperationResult result = new OperationResult();
        result.errorCode = errorCode;
        result.success = false;
        return result;
    }
}
