package com.quariria.nokeeu.key.components.implementation.http.response;

/**
 * The reply frame of the business endpoint: code 0 is success, msg tells the error.
 */
public class BaseResponse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
