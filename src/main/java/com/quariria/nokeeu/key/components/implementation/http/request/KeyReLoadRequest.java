/*
 * Builds the operation "31" request. The nested bean combines the vin and the caller-supplied
 * device id and UUIDs with the Android release, model and brand read from Build. It writes these
 * fields as JSON and encrypts the text through Resolver. The outer toString places that encrypted
 * string, quoted, after the operation code.
 */
package com.quariria.nokeeu.key.components.implementation.http.request;

import android.os.Build;

import com.quariria.key.security.Resolver;

public class KeyReLoadRequest {

    private String operation = "31";
    private String parameters;

    public KeyReLoadRequest(String vin, String deviceId, String taUUID, String teeUUID) {
        ParametersBean parametersBean = new ParametersBean(vin, deviceId, taUUID, teeUUID);
        // Encryption runs once in the constructor. setParameters can later replace the result and
        // setOperation the code, and toString emits whatever is stored.
        parameters = parametersBean.toString();
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{").append("\"operation\":\"");
        sb.append(operation).append('"').append(",\"parameters\":\"");
        return sb.append(parameters).append('"').append('}').toString();
    }

    public static class ParametersBean {

        private String vin;
        private String system;
        private String model;
        private String brand;
        private String deviceId;
        private String taUUID;
        private String teeUUID;

        public ParametersBean(String vin, String deviceId, String taUUID, String teeUUID) {
            this.vin = vin;
            this.deviceId = deviceId;
            this.taUUID = taUUID;
            this.teeUUID = teeUUID;
            // Build values are captured when the bean is created, not at serialization.
            system = Build.VERSION.RELEASE;
            model = Build.MODEL;
            brand = Build.BRAND;
        }

        @Override
        public String toString() {
            // Fields are written in the order vin, system, model, brand, deviceId, taUUID,
            // teeUUID, and null values appear as the text null inside quotes.
            StringBuilder sb = new StringBuilder("{").append("\"vin\":\"");
            sb.append(vin).append('"').append(",\"system\":\"");
            sb.append(system).append('"').append(",\"model\":\"");
            sb.append(model).append('"').append(",\"brand\":\"");
            sb.append(brand).append('"').append(",\"deviceId\":\"");
            sb.append(deviceId).append('"').append(",\"taUUID\":\"");
            sb.append(taUUID).append('"').append(",\"teeUUID\":\"");
            sb.append(teeUUID).append('"').append('}');
            return Resolver.getInstance().encrypt(sb.toString());
        }
    }
}
