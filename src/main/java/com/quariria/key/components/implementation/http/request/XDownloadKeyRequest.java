package com.quariria.key.components.implementation.http.request;

import com.google.gson.Gson;

/**
 * Key download of the xplan path: the device public key (pkd) and the vehicle sn. Sent as its JSON (Cloud posts toString()).
 */
public class XDownloadKeyRequest {

    public String pkd;
    public String sn;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
