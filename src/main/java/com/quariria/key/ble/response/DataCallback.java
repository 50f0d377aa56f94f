package com.quariria.key.ble.response;

import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.components.dependence.ble.exception.BleException2;

/**
 * Generic callback for protocol send.
 *
 * receives data of type T.
 *
 */
public interface DataCallback<T> {

    /**
     * Send successful, the data what been get.
     *
     * @param data the results of send.
     * @param wholeProtocol BleWholeProtocol
     */
    void onResponse(final T data, BleWholeProtocol wholeProtocol);

    /**
     * send fail,the fail reason.
     *
     * @param exception the exception what occur when send.
     */
    void onError(final BleException2 exception);
}
