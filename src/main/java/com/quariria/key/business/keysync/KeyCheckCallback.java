/*
 * Defines three hooks, one each for a local key check result, a numeric status code and an online
 * key status; all three are empty, so a hook does nothing unless a subclass overrides it.
 */
package com.quariria.key.business.keysync;

import com.quariria.key.components.implementation.http.response.bean.KeyStatusBean;
import com.quariria.key.exception.QuaririaException;

public class KeyCheckCallback {
    public void onResult(boolean isSuccess, String keyId, QuaririaException exception) {

    }

    public void onStatusCode(int code) {

    }

    public void onKeyStatus(boolean isSuccess, KeyStatusBean data, QuaririaException exception) {

    }
}
