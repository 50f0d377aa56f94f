/*
 * Request for an OTA package download. It carries the inherited vehicle id, a key id and an ECU id
 * signature value.
 */
package com.quariria.key.components.implementation.http.request;

public class OtaDownloadRequest extends BaseRequest {
    /**
     * 数字钥匙id
     */
    private String keyInfoId;

    /**
     * 车辆ECU唯一标识签名值
     */
    private String ecuIdSignValue;

    public String getEcuIdSignValue() {
        return ecuIdSignValue;
    }

    public String getKeyInfoId() {
        return keyInfoId;
    }

    public void setEcuIdSignValue(String ecuIdSignValue) {
        this.ecuIdSignValue = ecuIdSignValue;
    }

    public void setKeyInfoId(String keyInfoId) {
        this.keyInfoId = keyInfoId;
    }

    @Override
    public String toString() {
        // vehicleId comes from BaseRequest's getter, so it has a value only if setVehicleId was
        // called; otherwise it shows as "null". The output order is vehicleId, keyInfoId,
        // ecuIdSignValue.
        StringBuilder builder = new StringBuilder(100)
                .append('{')
                .append("\"vehicleId\":\"")
                .append(getVehicleId());
        builder.append('\"');
        builder.append(',');
        builder.append("\"keyInfoId\":\"")
                .append(keyInfoId);
        builder.append('\"');
        builder.append(',');
        builder.append("\"ecuIdSignValue\":\"")
                .append(ecuIdSignValue);
        builder.append('\"');
        builder.append('}');
        return builder.toString();
    }
}
