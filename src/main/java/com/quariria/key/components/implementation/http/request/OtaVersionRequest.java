/*
 * Request for the OTA version query; toString serializes it as
 * {"vehicleId":"<id>","keyInfoId":"<id>"} using the inherited vehicle id.
 */
package com.quariria.key.components.implementation.http.request;

public class OtaVersionRequest extends BaseRequest {
    /**
     * 数字钥匙Id
     */
    private String keyInfoId;

    public String getKeyInfoId() {
        return keyInfoId;
    }

    public void setKeyInfoId(String keyInfoId) {
        this.keyInfoId = keyInfoId;
    }

    @Override
    public String toString() {
        // An unset vehicle id or key id shows up as the quoted text "null".
        StringBuilder builder = new StringBuilder(100)
                .append('{')
                .append("\"vehicleId\":\"")
                .append(getVehicleId());
        builder.append('\"');
        builder.append(',');
        builder.append("\"keyInfoId\":\"")
                .append(getKeyInfoId());
        builder.append('\"');
        builder.append('}');
        return builder.toString();
    }
}
