/*
 * Builds the request text for operation "99" from one VIN. ParametersBean produces {"vin":"..."}
 * and returns the output of Resolver's encrypt. The outer toString places that string in quotes
 * after the operation. The constructor sets parameters once; setParameters swaps in a string the
 * caller has already prepared.
 */
package com.quariria.nokeeu.key.components.implementation.http.request;

import com.quariria.key.security.Resolver;

public class SharingKeyQueryRequest{

    private String operation = "99";
    private String parameters;

    public SharingKeyQueryRequest(String vin) {
        ParametersBean bean = new ParametersBean();
        bean.setVin(vin);
        this.parameters = bean.toString();
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        stringBuilder.append("\"operation\":\"").append(operation).append('"');
        stringBuilder.append(",\"parameters\":\"").append(parameters).append('"');
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    public static class ParametersBean {
        private String vin;

        public void setVin(String vin) {
            this.vin = vin;
        }

        @Override
        public String toString() {
            final StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("{");
            // With a null VIN, StringBuilder writes the text null, so the body becomes
            // {"vin":"null"} before encryption.
            stringBuilder.append("\"vin\":\"").append(vin).append('"');
            stringBuilder.append('}');
            return Resolver.getInstance().encrypt(stringBuilder.toString());
        }
    }
}
