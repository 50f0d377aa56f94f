/*
 * A checked exception carrying an int code: 9800 by default, or -1 from the marker constructor.
 */
package com.quariria.security.error;

public class CodeException extends Exception {
    private int code = 9800;

    public CodeException() {
    }

    public final int getCode() {
        return code;
    }

    // 以 -1 作为错误码
    public CodeException(byte marker) {
        code = -1;
    }
}
