package com.quariria.nokeeu.key.components.implementation.http.bean;

public class UploadVehicleInfoBean {
    private String vehicleInfo;

    public String getVehicleInfo() {
        return vehicleInfo;
    }

    public void setVehicleInfo(String vehicleInfo) {
        this.vehicleInfo = vehicleInfo;
    }
}
