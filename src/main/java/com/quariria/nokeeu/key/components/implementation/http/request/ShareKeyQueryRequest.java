/*
 * Builds the request text for operation "30" from a single VIN. ParametersBean writes
 * {"vin":"..."} and returns it passed through Resolver's encrypt, and the outer toString quotes
 * that string beside the operation code. Parameters are fixed in the constructor; setParameters
 * replaces them with an already prepared string.
 */
package com.quariria.nokeeu.key.components.implementation.http.request;

import com.quariria.key.security.Resolver;

public class ShareKeyQueryRequest{

    private String operation = "30";
    private String parameters;

    public ShareKeyQueryRequest(String vin) {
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
            // A null VIN is appended as the text null inside the quotes, giving {"vin":"null"}
            // before encryption.
            stringBuilder.append("\"vin\":\"").append(vin).append('"');
            stringBuilder.append('}');
            return Resolver.getInstance().encrypt(stringBuilder.toString());
        }
    }
}
