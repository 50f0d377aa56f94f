package com.quariria.key.components.implementation.http.request;

import com.google.gson.Gson;

/**
 * Vehicle binding by PIN. Sent as its JSON (Cloud posts toString()).
 */
public class XRegisterVehicleRequest {

    public String pin;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
