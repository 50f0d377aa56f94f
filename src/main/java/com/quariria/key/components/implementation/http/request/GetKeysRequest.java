package com.quariria.key.components.implementation.http.request;

/**
 * All keys issued to this device (getKeyInfo, plain text, no token).
 */
public class GetKeysRequest extends BaseRequest {

    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "{\"deviceId\":\"" + deviceId + "\"}";
    }
}
