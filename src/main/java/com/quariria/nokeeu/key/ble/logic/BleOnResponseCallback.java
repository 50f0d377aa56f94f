/*
 * Receives either the parsed reply to a BLE request or the exception reported instead.
 */
package com.quariria.nokeeu.key.ble.logic;

import com.quariria.nokeeu.key.ble.bean.IBaseProtocol;
import com.quariria.nokeeu.key.exception.QuaririaException;

public interface BleOnResponseCallback<T extends IBaseProtocol> {
    void onReceive(T response);

    void onFail(QuaririaException exception);
}
