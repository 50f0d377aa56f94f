/*
 * Builds the operation "50" request. The constructor picks a parameter bean depending on whether
 * data is present, serializes it with Gson and encrypts the JSON through Resolver. toString then
 * serializes the operation and encrypted parameters fields with Gson.
 */
package com.quariria.nokeeu.key.components.implementation.http.request;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quariria.key.security.Resolver;

public class BleMatchRequest {

    private String operation = "50";
    private String parameters;

    public BleMatchRequest(String vin, String data) {
        String json;
        // Null or empty data sends only vin, model and brand; otherwise data is added under the
        // key bleVersion, alongside the inherited fields that Gson also includes.
        if (TextUtils.isEmpty(data)) {
            json = new Gson().toJson(new ParametersBean(vin));
        } else {
            json = new Gson().toJson(new ParametersBeanV2(vin, data));
        }
        parameters = Resolver.getInstance().encrypt(json);

    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    static class ParametersBean {

        private String vin;
        private String model;
        private String brand;

        ParametersBean(String vin) {
            this.vin = vin;
            model = Build.MODEL;
            brand = Build.BRAND;
        }

    }

    static class ParametersBeanV2 extends ParametersBean{

        private String bleVersion;

        ParametersBeanV2(String vin, String bleVersion) {
            super(vin);
            this.bleVersion = bleVersion;
        }

    }
}
