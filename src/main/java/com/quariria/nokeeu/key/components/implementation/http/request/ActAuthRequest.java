/*
 * Builds the body for operation "02": a vin and data pair is written by hand as JSON, passed
 * through Resolver.getInstance().encrypt, and the result is embedded as a quoted string in an
 * outer JSON object next to the operation code. The constructor does the encryption once, and
 * toString only assembles the outer text.
 */
package com.quariria.nokeeu.key.components.implementation.http.request;

import com.quariria.key.security.Resolver;

public class ActAuthRequest {

    private String operation = "02";
    private String parameters;

    public ActAuthRequest(String vin, String data) {
        ParametersBean param = new ParametersBean();
        param.setVin(vin);
        param.setData(data);
        // Encryption happens at construction; setParameters can later replace the stored text,
        // which toString then emits unchanged.
        parameters = param.toString();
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
        private String data;

        public void setVin(String vin) {
            this.vin = vin;
        }

        public void setData(String data) {
            this.data = data;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("{").append("\"vin\":\"");
            sb.append(vin).append('"').append(",\"data\":\"");
            sb.append(data).append('"').append('}');
            return Resolver.getInstance().encrypt(sb.toString());
        }
    }
}
