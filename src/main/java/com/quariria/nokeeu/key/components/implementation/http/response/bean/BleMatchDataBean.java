/*
 * Read-only bean holding one signal value string, null when unset.
 */
package com.quariria.nokeeu.key.components.implementation.http.response.bean;

public class BleMatchDataBean {
    private String signalVal;

    public String getSignalVal() {
        return signalVal;
    }
}
