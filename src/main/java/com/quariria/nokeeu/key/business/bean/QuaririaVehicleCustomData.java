/*
 * Holds one custom-data request for a vehicle: the payload, target ECU, vin, timeout and
 * encryption flag. isInvalid checks that both a vin and payload bytes are present.
 */
package com.quariria.nokeeu.key.business.bean;

public class QuaririaVehicleCustomData {

    /**
     * Eight applies unless setTimeout is called; shouldEncrypt defaults to false.
     */
    private int timeout = 8;

    private boolean shouldEncrypt;

    private byte[] customData;

    private String ecuId;

    private String vin;

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    /**
     * Without a vehicle or without data there is nothing to send.
     */
    public boolean isInvalid() {
        // An empty vin string counts as missing, the same as null. A one-byte payload is enough to
        // pass.
        return vin == null || vin.isEmpty() || customData == null || customData.length == 0;
    }

    /**
     * Same flag as isShouldEncrypt; both return shouldEncrypt.
     */
    public boolean isCipher() {
        return shouldEncrypt;
    }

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
