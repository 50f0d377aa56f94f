/*
 * Request body naming a vehicle and carrying two certificate signing requests, one for the digital
 * key and one for the vehicle unit. Gson writes each field under its SerializedName. Each setter
 * returns this, so a request can be built in one chained expression.
 */
package com.quariria.key.components.implementation.http.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CertApplyIssueBean implements Serializable {
    /**
     * 车辆vin码
     */
    @SerializedName("vinNo")
    private String vehicleId;

    /**
     * 数字车钥匙公钥证书申请
     */
    @SerializedName("dkCsr")
    private String deviceCsr;

    /**
     * 车机公钥证书申请
     */
    @SerializedName("vCsr")
    private String vehicleCsr;

    public CertApplyIssueBean setDeviceCsr(String deviceCsr) {
        this.deviceCsr = deviceCsr;
        return this;
    }

    public CertApplyIssueBean setVehicleCsr(String vehicleCsr) {
        this.vehicleCsr = vehicleCsr;
        return this;
    }

    public CertApplyIssueBean setVin(String vin) {
        this.vehicleId = vin;
        return this;
    }
}
