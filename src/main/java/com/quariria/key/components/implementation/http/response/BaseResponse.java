package com.quariria.key.components.implementation.http.response;

/**
 * The DK cloud's answer envelope: {"code": 0 on success, "msg": text}.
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

    public boolean isSuccess() {
        return code == 0;
    }
}
