/*
 * Builds the operation "05" request, which carries the vin twice: encrypted through Resolver
 * inside parameters, and as plain JSON in publicData. toString writes parameters as a quoted
 * string. It writes publicData as a nested object by appending that object's toString output
 * directly.
 */
package com.quariria.nokeeu.key.components.implementation.http.request;

import com.quariria.key.security.Resolver;

public class KeyCancelRequest {

    private String operation = "05";
    private String parameters;
    private PublicDataBean publicData;

    public KeyCancelRequest(String vin) {
        ParametersBean parametersBean = new ParametersBean();
        parametersBean.setVin(vin);
        // parameters is computed once here, while publicData is rendered only when toString runs,
        // so a replacement made through setPublicData shows up in the output.
        parameters = parametersBean.toString();
        publicData = new PublicDataBean();
        publicData.setVin(vin);
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public void setPublicData(PublicDataBean publicData) {
        this.publicData = publicData;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{").append("\"operation\":\"");
        sb.append(operation).append('"').append(",\"parameters\":\"");
        sb.append(parameters).append('"').append(",\"publicData\":");
        // publicData is appended without quotes; if it was set to null, the output reads
        // "publicData":null.
        sb.append(publicData).append('}');
        return sb.toString();
    }

    public static class ParametersBean {

        private String vin;

        public void setVin(String vin) {
            this.vin = vin;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("{").append("\"vin\":\"");
            // vin is inserted unescaped, and the resulting {"vin":"..."} text is what gets
            // encrypted.
            sb.append(vin).append('"').append('}');
            String s = sb.toString();
            return Resolver.getInstance().encrypt(s);
        }
    }

    public static class PublicDataBean {

        private String vin;

        public void setVin(String vin) {
            this.vin = vin;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("{").append("\"vin\":\"");
            sb.append(vin).append('"').append('}');
            return sb.toString();
        }
    }
}
