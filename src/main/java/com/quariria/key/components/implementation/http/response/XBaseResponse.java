package com.quariria.key.components.implementation.http.response;

/**
 * The app server's answer envelope (Cloud's paths): {"code": 0 on success, "msg": text}.
 */
public class XBaseResponse {

    public int code;
    public String msg;

    public boolean isSuccess() {
        return code == 0;
    }
}
