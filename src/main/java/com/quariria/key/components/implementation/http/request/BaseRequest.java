/*
 * Holds the flags and vehicle id that all request objects share. ResponseCallback reads
 * isNeedEncrypt to choose its encrypted path and getVehicleId for the key input.
 */
package com.quariria.key.components.implementation.http.request;

public abstract class BaseRequest {
    private boolean isNeedEncrypt = false;
    private boolean isNeedToken = false;

    private String vehicleId;
    /**
     * Defaults to 3. The setter does not check the value, so zero or negatives are stored as
     * given.
     */
    private int retryCount = 3;

    public int getRetryCount() {
        return retryCount;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public boolean isNeedEncrypt() {
        return isNeedEncrypt;
    }

    public boolean isNeedToken() {
        return isNeedToken;
    }

    public void setNeedEncrypt(boolean needEncrypt) {
        isNeedEncrypt = needEncrypt;
    }

    public void setNeedToken(boolean needToken) {
        isNeedToken = needToken;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }
}
