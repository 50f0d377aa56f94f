/*
 * Produces an operation "99" request for a vin. The nested bean writes the vin as JSON and
 * encrypts it through Resolver, and the result is embedded as a quoted string in the outer object
 * that toString builds.
 */
package com.quariria.nokeeu.key.components.implementation.http.request;

import com.quariria.key.security.Resolver;

public class KeyQueryRequest {

    private String operation = "99";
    private String parameters;

    public KeyQueryRequest(String vin) {
        ParametersBean p = new ParametersBean();
        p.setVin(vin);
        // The encrypted text is fixed at construction, but the setters can overwrite operation or
        // parameters before toString is called.
        parameters = p.toString();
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

        public void setVin(String vin) {
            this.vin = vin;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("{").append("\"vin\":\"");
            // vin is appended unescaped, and a null vin becomes the text null, for example
            // {"vin":"null"}.
            sb.append(vin).append('"').append('}');
            String s = sb.toString();
            return Resolver.getInstance().encrypt(s);
        }
    }
}
