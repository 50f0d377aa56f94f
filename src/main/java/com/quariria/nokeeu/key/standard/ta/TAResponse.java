/*
 * Result of a TA call, holding a success flag, an error code, an optional message and description,
 * and a payload. The factories set code 0 for success, and for failure either a given code or
 * 9800. setResData and setErrorMsg return this, so calls can be chained.
 */
package com.quariria.nokeeu.key.standard.ta;

import android.text.TextUtils;

import com.quariria.key.config.constants.QuaririaErrorCode;

/**
 * Command Response
 * Request Ta
 */
public class TAResponse {
    private int errorCode;
    private String description;
    private String errorMsg;
    private boolean isSuccess;
    /**
     * Starts as an empty byte array, so getResData returns non-null unless null is set explicitly.
     */
    private Object resData = new byte[0];

    public TAResponse setResData(Object resData) {
        this.resData = resData;
        return this;
    }

    public static TAResponse initSuccess() {
        TAResponse response = new TAResponse();
        response.setErrorCode(0);
        response.setSuccess(true);
        return response;
    }

    public static TAResponse initFailure(int errorCode) {
        TAResponse response = new TAResponse();
        response.setErrorCode(errorCode);
        response.setSuccess(false);
        return response;
    }
    public static TAResponse initCommonFailure() {
        TAResponse response = new TAResponse();
        response.setErrorCode(9800);
        response.setSuccess(false);
        return response;
    }
    public void setDescription(String des) {
        this.description = des;
    }

    public String getDescription() {
        return description;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public TAResponse setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public String getErrorMsg() {
        // TextUtils.isEmpty treats null and "" alike, so an unset message falls back to the
        // description looked up for the error code.
        if (TextUtils.isEmpty(errorMsg)) {
            return QuaririaErrorCode.getErrorCodeDes(getErrorCode());
        }
        return errorMsg;
    }

    public Object getResData() {
        return resData;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getErrorDetail() {
        // Example: code 9800, message "x" and no description give "[9800]x"; with description "d"
        // the result becomes "[9800]x,d".
        return "[" + errorCode + "]" + getErrorMsg() + (TextUtils.isEmpty(description) ? "" :
                ("," + description));
    }
}
