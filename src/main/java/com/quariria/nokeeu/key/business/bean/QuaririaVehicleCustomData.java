package com.quariria.nokeeu.key.business.bean;

public class QuaririaVehicleCustomData {

    /**
     * Eight applies unless setTimeout is called; shouldEncrypt defaults to false.
     */
    private int timeout = 8;

    private boolean shouldEncrypt;

    private byte[] customData;

    private String ecuId;

    public byte[] getCustomData() {
        return customData;
    }

    public String getEcuId() {
        return ecuId;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isShouldEncrypt() {
        return shouldEncrypt;
    }


    public void setCustomData(byte[] customData) {
        this.customData = customData;
    }

    public void setEcuId(String ecuId) {
        this.ecuId = ecuId;
    }

    public void setShouldEncrypt(boolean shouldEncrypt) {
        this.shouldEncrypt = shouldEncrypt;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
