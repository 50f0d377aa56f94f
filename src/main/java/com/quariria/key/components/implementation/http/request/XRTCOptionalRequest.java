package com.quariria.key.components.implementation.http.request;

import com.google.gson.Gson;

/**
 * RTC search (v2); no caller sets fields. Sent as its JSON (Cloud posts toString()).
 */
public class XRTCOptionalRequest {


    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
