/*
 * Immutable request body holding a serial number, PKE data and a signature. toString renders it as
 * JSON with Gson under the keys sn, pkeData and signature, and leaves out any null value.
 */
package com.quariria.nokeeu.key.components.implementation.http.request;

import com.google.gson.Gson;

public class XRTCOptionalRequest {
    private final String sn;
    private final String pkeData;
    private final String signature;

    public XRTCOptionalRequest(String sn, String pkeData, String signature) {
        this.sn = sn;
        this.pkeData = pkeData;
        this.signature = signature;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
