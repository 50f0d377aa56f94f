/*
 * Builds the request text for operation "11" from a key id and a VIN. The constructor puts the key
 * id into ParametersBean, whose toString returns the JSON after passing it through Resolver's
 * encrypt. It puts both VIN and key id into PublicDataBean, which stays plain JSON. The outer
 * toString then quotes the parameters string and embeds publicData as a nested object, so the key
 * id is sent in both forms.
 */
package com.quariria.nokeeu.key.components.implementation.http.request;

import com.quariria.key.security.Resolver;

public class KeyRevokeRequest{

    private String operation = "11";
    private String parameters;
    private PublicDataBean publicData;

    /**
     * Parameters are turned into their final string here, once; changing the key id later means
     * passing a freshly built string to setParameters.
     */
    public KeyRevokeRequest(String keyId, String vin) {
        ParametersBean bean = new ParametersBean();
        bean.setKeyId(keyId);

        PublicDataBean publicDataBean = new PublicDataBean();
        publicDataBean.setVin(vin);
        publicDataBean.setKeyId(keyId);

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
        // publicData is appended without quotes because its toString already yields a JSON object;
        // a null publicData gives "publicData":null.
        stringBuilder.append(",\"publicData\":").append(publicData);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    public static class ParametersBean {
        private String keyId;

        public void setKeyId(String keyId) {
            this.keyId = keyId;
        }

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("{");
            // A null key id is appended as the text null, so the body handed to encrypt then holds
            // "keyId":"null".
            stringBuilder.append("\"keyId\":\"").append(keyId).append('"');
            stringBuilder.append('}');
            return Resolver.getInstance().encrypt(stringBuilder.toString());
        }
    }

    public static class PublicDataBean {
        private String vin;
        private String keyId;

        public void setKeyId(String keyId) {
            this.keyId = keyId;
        }

        public void setVin(String vin) {
            this.vin = vin;
        }

        @Override
        public String toString() {
            final StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("{");
            stringBuilder.append("\"vin\":\"").append(vin).append('"');
            stringBuilder.append(",\"keyId\":\"").append(keyId).append('"');
            stringBuilder.append('}');
            return stringBuilder.toString();
        }

    }
}
