package com.quariria.nokeeu.key.security.bean;

/**
 * Result of a security (TA) operation: success with its data, or an error code.
 */
public class TAResult<T> {
    private boolean isSuccess;
    private int errorCode;
    private String errorMsg;
    private T resData;
    private String description;

    public TAResult<T> success() {
        isSuccess = true;
        errorCode = 200;
        errorMsg = "successful !";
        return this;
    }

    public TAResult<T> success(T resData) {
        success();
        this.resData = resData;
        return this;
    }

    public TAResult<T> fail(int code) {
        isSuccess = false;
        errorCode = code;
        return this;
    }

    public TAResult<T> fail(String description) {
        isSuccess = false;
        errorCode = 500;
        errorMsg = "操作异常";
        this.description = description;
        return this;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public TAResult<T> setResData(T resData) {
        this.resData = resData;
        return this;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public TAResult<T> setErrorMsg(String errorMsg) {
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

    public T getResData() {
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
        return "TAResult{isSuccess=" + isSuccess + ", errorCode=" + errorCode + ", errorMsg='" + errorMsg
                + "', description='" + description + "'}";
    }
}
