/*
 * A class rather than an interface: the empty default lets a caller override onStartNotifyResult
 * only when it needs the result.
 */
package com.quariria.nokeeu.key.compat.stone.business.blebusiness.notify;

import com.quariria.nokeeu.key.exception.QuaririaException;

public class OpenNotifyCallback {
    public void onStartNotifyResult(boolean isSuccess, QuaririaException exception) {
    }
}
