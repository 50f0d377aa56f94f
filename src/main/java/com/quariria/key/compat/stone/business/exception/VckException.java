package com.quariria.key.compat.stone.business.exception;

import com.quariria.key.exception.QuaririaException;

/**
 * The error handed to the Vck-style compat callbacks: an SDK error code and its message.
 */
public class VckException extends QuaririaException {

    /** The message is the code's description. */
    public VckException(int errorCode) {
        super(errorCode);
    }

    public VckException(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }
}
