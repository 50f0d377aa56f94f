/*
 * Holds the bytes a vehicle returns for custom data, together with the ECU id and VIN they belong
 * to.
 */
package com.quariria.nokeeu.key.business.bean;

public class QuaririaVehicleCustomDataResponse {

    private byte[] responseData;

    private String ecuId;

    private String vin;

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getEcuId() {
        return ecuId;
    }

    public byte[] getResponseData() {
        return responseData;
    }

    /**
     * Builds a new response rather than filling this one; only ecuId is copied, so vin and
     * responseData stay null until they are set.
     */
    public QuaririaVehicleCustomDataResponse init(QuaririaVehicleCustomData _value) {

        QuaririaVehicleCustomDataResponse ret = new QuaririaVehicleCustomDataResponse();

        if (_value == null) {
            return ret;
        }

        ret.ecuId = _value.getEcuId();

        return ret;
    }

    public void setEcuId(String ecuId) {
        this.ecuId = ecuId;
    }

    public QuaririaVehicleCustomDataResponse setResponseData(byte[] responseData) {
        this.responseData = responseData;
        return this;
    }
}
