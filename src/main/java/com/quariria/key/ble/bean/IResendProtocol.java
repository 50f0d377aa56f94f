package com.quariria.key.ble.bean;

/**
 * A request that is sent again while its answer is missing; its BleResendManager holds the
 * retry rules.
 */
public interface IResendProtocol {

    BleResendManager getResendManager();
}
