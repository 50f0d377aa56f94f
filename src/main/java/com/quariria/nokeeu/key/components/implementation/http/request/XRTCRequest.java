/*
 * Immutable request body holding a serial number and a calibration key. toString gives its Gson
 * JSON under the keys sn and calibrationKey, omitting null fields.
 */
package com.quariria.nokeeu.key.components.implementation.http.request;

import com.google.gson.Gson;

public class XRTCRequest {
    private final String sn;
    private final String calibrationKey;

    public XRTCRequest(String sn, String calibrationKey) {
        this.sn = sn;
        this.calibrationKey = calibrationKey;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
