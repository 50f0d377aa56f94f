package com.quariria.key.components.dependence.dkble.exception;

/**
 * A failed send or parse on the xplan transport: a code and a detail text.
 */
public class BleBizException extends Exception {

    private final int code;
    private final String detail;

    public BleBizException(int code, String detail) {
        super(detail);
        this.code = code;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }
}
