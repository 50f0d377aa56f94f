/*
 * Exception that carries an int error code and a message, filling in the message from
 * QuaririaErrorCode's description when only a code is known or the stored message is empty. The
 * static get factories always pass some message, so for get(code) the lookup happens later, in
 * getErrorMsg. toString turns the object into JSON with Gson, and toVckException copies the code
 * and stored message into the compat package's exception type.
 */
package com.quariria.key.exception;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quariria.key.config.constants.QuaririaErrorCode;

public class QuaririaException extends Exception {
    public int errorCode;
    public String errorMsg;

    public QuaririaException() {
    }

    /**
     * Only the Throwable message is set here: the errorMsg field stays null and errorCode stays 0,
     * so getErrorMsg returns the description looked up for code 0.
     */
    public QuaririaException(String errorMsg) {
        super(errorMsg);
    }

    public QuaririaException(int errorCode) {
        setErrorCode(errorCode);
        setErrorMsg(QuaririaErrorCode.getErrorCodeDes(errorCode));
    }

    public static QuaririaException get(int errorCode){
        // The empty string makes getErrorMsg fill in the code's description the first time it is
        // read.
        return get(errorCode,"");
    }

    public static QuaririaException get(int errorCode,String errorMsg){
        return new QuaririaException(errorCode, errorMsg);
    }

    public QuaririaException(int errorCode, String errorMsg) {
        setErrorCode(errorCode);
        setErrorMsg(errorMsg);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        // A null or empty message is replaced by the code's description and stored, so later reads
        // skip the lookup.
        if (TextUtils.isEmpty(errorMsg)){
            setErrorMsg(QuaririaErrorCode.getErrorCodeDes(errorCode));
        }
        return errorMsg;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * The same code and message as the compat package's exception type.
     */
    public com.quariria.key.compat.stone.business.exception.VckException toVckException() {
        // Reads the field directly rather than through getErrorMsg, so an empty message is passed
        // on as-is without the description lookup.
        return new com.quariria.key.compat.stone.business.exception.VckException(errorCode, errorMsg);
    }
}
