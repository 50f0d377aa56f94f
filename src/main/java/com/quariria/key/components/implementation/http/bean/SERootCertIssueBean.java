/*
 * Request body with a vehicle ID, a vehicle CSR and a plain csr field, built through chained
 * setters.
 */
package com.quariria.key.components.implementation.http.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SERootCertIssueBean implements Serializable {
    /**
     * Gson writes vehicleCsr but also accepts vCsr when reading; vehicleId likewise accepts vinNo.
     */
    @SerializedName(value = "vehicleCsr", alternate = "vCsr")
    private String vehicleCsr;

    @SerializedName(value = "vehicleId", alternate = "vinNo")
    private String vehicleId;

    private String csr;

    public SERootCertIssueBean setCsr(String csr) {
        this.csr = csr;
        return this;
    }

    public SERootCertIssueBean setVehicleCsr(String vehicleCsr) {
        this.vehicleCsr = vehicleCsr;
        return this;
    }

    public SERootCertIssueBean setVin(String vin) {
        this.vehicleId = vin;
        return this;
    }

}
