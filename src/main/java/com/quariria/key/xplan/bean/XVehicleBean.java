/*
 * Pairs a vehicle id with the sn of its head unit. Both are plain strings, set and read without
 * checks.
 */
package com.quariria.key.xplan.bean;

public class XVehicleBean {

    private String vehicleId;   //车辆ID

    private String sn;          //车机SN

    public String getSn() {
        return sn;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }
}
