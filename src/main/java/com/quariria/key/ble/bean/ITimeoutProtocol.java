package com.quariria.key.ble.bean;

/**
 * A request with its own answer timeout; 0 or less means none.
 */
public interface ITimeoutProtocol {

    long getTimeoutMillisecond();
}
