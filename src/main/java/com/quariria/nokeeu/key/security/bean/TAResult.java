package com.quariria.nokeeu.key.security.bean;

import com.google.gson.Gson;

public class TAResult {

    private boolean isSuccess;

    private int errorCode;
    private String errorMsg;

    private Object resData;
    private String description;

    public TAResult success() {
        isSuccess = true;
        errorCode = 200;
        errorMsg = "successful !";

        return this;
    }

    public TAResult success(Object resData) {
        isSuccess = true;
        errorCode = 200;
        errorMsg = "successful !";

        this.resData = resData;

        return this;
    }

    public TAResult fail(int code) {
        isSuccess = false;
        errorCode = code;

        return this;
    }

    public TAResult fail(String description) {
        isSuccess = false;
        errorCode = 500;
        errorMsg = "操作异常";

        this.description = description;

        return this;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public TAResult setResData(Object resData) {
        this.resData = resData;
        return this;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public TAResult setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;

    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Object getResData() {
        return resData;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
