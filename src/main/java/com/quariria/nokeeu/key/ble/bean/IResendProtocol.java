/*
 * Lets a protocol supply the BleResendManager that handles its resends.
 */
package com.quariria.nokeeu.key.ble.bean;

public interface IResendProtocol {
    BleResendManager getResendManager();
}
