package com.quariria.nokeeu.key.components.implementation.http.request;

import com.google.gson.Gson;

/**
 * Download of a vehicle's key for this device: the device public key (pkd) and the vehicle SN.
 */
public class XDownloadKeyRequest {
    public String pkd;
    public String sn;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
