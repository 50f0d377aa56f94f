/*
 * Builds the request text for operation "32" from an auth code. ParametersBean needs no input:
 * when the bean is created, its field initializers read the device id and TA and TEE UUIDs from
 * DKTAHelper, and the model, OS release and brand from android.os.Build. Its toString returns
 * those six values as JSON passed through Resolver's encrypt. PublicDataBean carries the auth code
 * in plain text, and the outer toString nests it as an object after the quoted parameters.
 */
package com.quariria.nokeeu.key.components.implementation.http.request;

import android.os.Build;

import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.key.security.Resolver;

public class RepDevRequest{

    private String operation = "32";
    private String parameters;
    private PublicDataBean publicData;

    /**
     * The device snapshot is taken and turned into a string here, so later calls to ParametersBean
     * setters cannot reach this request. A changed bean must be converted with toString and handed
     * to setParameters.
     */
    public RepDevRequest(String authCode) {
        ParametersBean bean = new ParametersBean();
        PublicDataBean publicDataBean = new PublicDataBean();
        publicDataBean.setAuthCode(authCode);
        this.parameters = bean.toString();
        this.publicData = publicDataBean;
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
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        stringBuilder.append("\"operation\":\"").append(operation).append('"');
        stringBuilder.append(",\"parameters\":\"").append(parameters).append('"');
        // A null publicData is written as "publicData":null.
        stringBuilder.append(",\"publicData\":").append(publicData);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    public static class ParametersBean{
        /**
         * These initializers run in declaration order on each new bean, calling
         * DKTAHelper.getInstance() three times.
         */
        private String deviceId = DKTAHelper.getInstance().getTaDeviceId();
        private String model = Build.MODEL;
        private String system = Build.VERSION.RELEASE;
        private String brand = Build.BRAND;
        private String taUUID = DKTAHelper.getInstance().getTaUUID();
        private String teeUUID = DKTAHelper.getInstance().getTeeUUID();

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setSystem(String system) {
            this.system = system;
        }

        public void setTaUUID(String taUUID) {
            this.taUUID = taUUID;
        }

        public void setTeeUUID(String teeUUID) {
            this.teeUUID = teeUUID;
        }

        @Override
        public String toString() {
            final StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("{");
            stringBuilder.append("\"deviceId\":\"").append(deviceId).append('"');
            stringBuilder.append(",\"model\":\"").append(model).append('"');
            stringBuilder.append(",\"system\":\"").append(system).append('"');
            stringBuilder.append(",\"brand\":\"").append(brand).append('"');
            stringBuilder.append(",\"taUUID\":\"").append(taUUID).append('"');
            stringBuilder.append(",\"teeUUID\":\"").append(teeUUID).append('"');
            stringBuilder.append('}');
            return Resolver.getInstance().encrypt(stringBuilder.toString());
        }
    }

    public static class PublicDataBean{
        private String authCode;

        public void setAuthCode(String authCode) {
            this.authCode = authCode;
        }

        @Override
        public String toString() {
            final StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("{");
            // The auth code is written with no surrounding quotes, so its text lands in the JSON
            // exactly as given; a null code gives "authCode":null.
            stringBuilder.append("\"authCode\":").append(authCode);
            stringBuilder.append('}');
            return stringBuilder.toString();
        }
    }
}
