/*
 * Receives the events of a slave BLE link: connect state, notify and write outcomes, the MTU
 * result and incoming bytes. onWriteResult also carries the written buffer and a command string.
 */
package com.quariria.nokeeu.key.multi.bluetooth.callback;

public interface IBleManagerCallback {
    /**
     * 4 connected, 5 failed, 2 disconnected.
     */
    void onConnectStateChanged(int status);

    void onNotifyResult(boolean isSuccess);

    void onWriteResult(boolean isSuccess, byte[] buffer, String cmd);

    void onSetMtuResult(boolean isSuccess);

    void onReceiveData(byte[] buffer);
}
