/*
 * Holds one vehicle info string. The setter returns this, so building and setting can be chained.
 */
package com.quariria.nokeeu.key.components.implementation.http.bean;

public class UploadVehicleInfoBean {
    private String vehicleInfo;

    public String getVehicleInfo() {
        return vehicleInfo;
    }

    public UploadVehicleInfoBean setVehicleInfo(String vehicleInfo) {
        this.vehicleInfo = vehicleInfo;
        return this;
    }
}
