/*
 * Holds an app id that is hand-written into JSON and encrypted through Resolver at construction.
 * toString serializes the operation code and the encrypted parameters with Gson.
 */
package com.quariria.nokeeu.key.components.implementation.http.request;

import com.google.gson.Gson;
import com.quariria.key.security.Resolver;

public class GetStrategyRequest {

    /**
     * operation : 110
     * parameters : {"appId" : "appId"}
     */

    private String operation = "110";
    private String parameters;

    public GetStrategyRequest(String appId) {
        // appId is concatenated without escaping, and a null appId yields {"appId":"null"}.
        String json = "{\"appId\":\"" + appId + "\"}";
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
