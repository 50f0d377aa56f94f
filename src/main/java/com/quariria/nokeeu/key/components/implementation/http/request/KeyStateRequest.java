/*
 * Request with no fields; toString serializes it with Gson, giving "{}".
 */
package com.quariria.nokeeu.key.components.implementation.http.request;

import com.google.gson.Gson;

public class KeyStateRequest {
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
