/*
 * Lets a protocol state its own timeout, in milliseconds.
 */
package com.quariria.nokeeu.key.ble.bean;

public interface ITimeoutProtocol {
    long getTimeoutMillisecond();
}
