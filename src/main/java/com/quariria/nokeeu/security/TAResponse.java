package com.quariria.nokeeu.security;

/**
 * Result of an engine certificate call: code 0 is success, data the output.
 */
public class TAResponse {
    public int code;
    public byte[] data;

    public TAResponse(int code, byte[] data) {
        this.code = code;
        this.data = data;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
