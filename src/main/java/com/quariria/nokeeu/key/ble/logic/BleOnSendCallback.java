/*
 * Called with the sent bytes on success or with a BleBizException on failure.
 */
package com.quariria.nokeeu.key.ble.logic;

import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;

public interface BleOnSendCallback {
    void onSendSuccess(byte[] data);

    void onSendFailure(BleBizException exception);
}
