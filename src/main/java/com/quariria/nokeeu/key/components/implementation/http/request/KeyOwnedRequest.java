/*
 * Builds an operation "99" request around a vin. The nested bean writes {"vin":"..."} and encrypts
 * it through Resolver, and the outer toString places that encrypted text, quoted, after the
 * operation code.
 */
package com.quariria.nokeeu.key.components.implementation.http.request;

import com.quariria.key.security.Resolver;

public class KeyOwnedRequest {

    private String operation = "99";
    private String parameters;

    public KeyOwnedRequest(String vin) {
        ParametersBean p = new ParametersBean();
        p.setVin(vin);
        // Encryption happens once here; setParameters and setOperation replace the stored strings
        // that toString emits.
        parameters = p.toString();
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public static class ParametersBean {

        private String vin;

        public void setVin(String vin) {
            this.vin = vin;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("{").append("\"vin\":\"");
            // A null vin is written as the text null, giving {"vin":"null"} before encryption.
            sb.append(vin).append('"').append('}');
            String s = sb.toString();
            return Resolver.getInstance().encrypt(s);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{").append("\"operation\":\"");
        sb.append(operation).append('"').append(",\"parameters\":\"");
        return sb.append(parameters).append('"').append('}').toString();
    }
}
