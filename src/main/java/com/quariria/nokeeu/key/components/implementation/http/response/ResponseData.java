/*
 * Holds a response's resData string. getClearJson returns "" when that string is null or empty,
 * and otherwise returns the result of passing it to the Resolver singleton's decrypt.
 */
package com.quariria.nokeeu.key.components.implementation.http.response;

import android.text.TextUtils;

import com.quariria.key.security.Resolver;

public class ResponseData {
    private String resData;

    String getClearJson() {
        if (TextUtils.isEmpty(getResData())) {
            return "";
        } else {
            return Resolver.getInstance().decrypt(getResData());
        }
    }

    public String getResData() {
        return resData;
    }

    public void setResData(String resData) {
        this.resData = resData;
    }
}
