package com.quariria.key.components.implementation.http.request;

import com.google.gson.Gson;

/**
 * Vehicle binding by serial number. Sent as its JSON (Cloud posts toString()).
 */
public class XBindSNRequest {

    public String sn;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
