package com.quariria.nokeeu.security;

/**
 * Result of an engine call: code 0 is success, value the output.
 */
public class QuaririaReturnValue {
    public int code;
    public byte[] value;

    public QuaririaReturnValue(int code, byte[] value) {
        this.code = code;
        this.value = value;
    }
}
