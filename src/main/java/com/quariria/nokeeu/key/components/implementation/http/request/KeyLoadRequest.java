/*
 * Builds the operation "20" request for loading a key. The key id and device details are
 * hand-written as JSON, encrypted through Resolver and stored as parameters. The key id and the un
 * argument go unencrypted into publicData. toString emits parameters as a quoted string and
 * publicData as a nested object taken from its own toString.
 */
package com.quariria.nokeeu.key.components.implementation.http.request;

import android.os.Build;

import com.quariria.key.security.Resolver;

public class KeyLoadRequest {

    private String operation = "20";
    private String parameters;
    private PublicDataBean publicData;

    public KeyLoadRequest(
            String keyId,
            String un,
            String deviceId,
            String taUUID,
            String kpGroupUUID) {
        // The constructor's kpGroupUUID is stored as the bean's teeUUID, and the un argument is
        // not part of the encrypted parameters.
        ParametersBean parametersBean = new ParametersBean(keyId, deviceId, taUUID, kpGroupUUID);
        this.parameters = parametersBean.toString();
        this.publicData = new PublicDataBean();
        publicData.setKeyId(keyId);
        // un is sent as authCode in the plain publicData object; for example, keyId K1 and un 1234
        // give {"keyId":"K1","authCode":"1234"}.
        publicData.setAuthCode(un);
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
        // publicData is appended unquoted, so it appears as a nested object; replacing it with
        // null through setPublicData prints null.
        sb.append(publicData).append('}');
        return sb.toString();
    }

    public static class ParametersBean {

        private String keyId;
        private String system;
        private String model;
        private String brand;
        private String deviceId;
        private String taUUID;
        private String teeUUID;

        public ParametersBean(String keyId, String deviceId, String taUUID, String teeUUID) {
            this.keyId = keyId;
            this.deviceId = deviceId;
            this.taUUID = taUUID;
            this.teeUUID = teeUUID;
            // The Android release, model and brand are captured from Build at construction.
            system = Build.VERSION.RELEASE;
            model = Build.MODEL;
            brand = Build.BRAND;
        }

        @Override
        public String toString() {
            // This payload identifies the key by keyId and, unlike ActRequest and
            // KeyReLoadRequest, carries no vin.
            StringBuilder sb = new StringBuilder("{").append("\"keyId\":\"");
            sb.append(keyId).append('"').append(",\"system\":\"");
            sb.append(system).append('"').append(",\"model\":\"");
            sb.append(model).append('"').append(",\"brand\":\"");
            sb.append(brand).append('"').append(",\"deviceId\":\"");
            sb.append(deviceId).append('"').append(",\"taUUID\":\"");
            sb.append(taUUID).append('"').append(",\"teeUUID\":\"");
            sb.append(teeUUID).append('"').append('}');
            return Resolver.getInstance().encrypt(sb.toString());
        }
    }

    public static class PublicDataBean {

        private String keyId;
        private String authCode;

        public void setAuthCode(String authCode) {
            this.authCode = authCode;
        }

        public void setKeyId(String keyId) {
            this.keyId = keyId;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("{").append("\"keyId\":\"");
            sb.append(keyId).append('"').append(",\"authCode\":\"");
            // Null values print as the text null inside quotes.
            sb.append(authCode).append('"').append('}');
            return sb.toString();
        }
    }
}
