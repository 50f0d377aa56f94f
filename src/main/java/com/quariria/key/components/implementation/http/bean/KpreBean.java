/*
 * Request body holding just a vehicle ID, which Gson writes under the key vehicleId; setVin
 * returns this for chaining.
 */
package com.quariria.key.components.implementation.http.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class KpreBean implements Serializable {

    /**
     * 车辆vin码
     */
    @SerializedName("vehicleId")
    private String vehicleId;

    public KpreBean setVin(String vin) {
        this.vehicleId = vin;
        return this;
    }
}
