package com.quariria.key.ble.mtu;

import com.quariria.key.exception.QuaririaException;

/**
 * onResult is called on both success and failure. The default does nothing.
 */
public class MtuCallback {

    /**
     * MTU成功或失败都回调
     *
     * @param isSuccess 是否成功
     * @param exception 错误信息
     */
    public void onResult(boolean isSuccess, QuaririaException exception){}
}
