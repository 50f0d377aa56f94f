/*
 * Holds a response payload string in resData. getClearJson returns empty text when that string is
 * null or empty, and otherwise passes it to the shared CryptoHelper instance for decryption.
 */
package com.quariria.key.components.implementation.http.response;

import android.text.TextUtils;

import com.quariria.key.api.CryptoHelper;

public class ResponseData {
    private String resData;

    /**
     * Package-private, so only classes in this package can ask for the decrypted text.
     */
    String getClearJson() {
        if (TextUtils.isEmpty(getResData())) {
            return "";
        } else {
            return CryptoHelper.getInstance().decrypt(getResData());
        }
    }

    public String getResData() {
        return resData;
    }

    public void setResData(String resData) {
        this.resData = resData;
    }
}
