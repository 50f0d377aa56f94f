/*
 * Requests operation "96" for a vin. The vin is hand-written into JSON and encrypted through
 * Resolver at construction, and toString emits it with the operation code through Gson.
 */
package com.quariria.nokeeu.key.components.implementation.http.request;

import com.google.gson.Gson;
import com.quariria.key.security.Resolver;

public class GetVehicleModelRequest {

    private String operation = "96";
    private String parameters;

    public GetVehicleModelRequest(String vin) {
        // A null vin is concatenated as the text null, giving {"vin":"null"}.
        String json = "{\"vin\":\"" + vin + "\"}";
        parameters = Resolver.getInstance().encrypt(json);
    }

    public String getOperation() {
        return operation;
    }

    public String getParameters() {
        return parameters;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
