/*
 * Result callback base whose onResult does nothing. Callers in this package create a plain
 * instance of it as a fallback whenever their stored callback is null.
 */
package com.quariria.key.compat.stone.business.ble.notify;

import com.quariria.key.exception.QuaririaException;

/**
 * notify/indicate结果处理
 */
public class ResultCallback {
    /**
     * The exception argument carries the result code, and callers in this package pass OK on
     * success.
     */
    public void onResult(boolean isSuccess, QuaririaException exception) {
        //nothing
    }
}
