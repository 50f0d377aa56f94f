package com.quariria.key.components.implementation.http.response.bean;

/**
 * A vehicle's model as the cloud names it.
 */
public class VehicleModelBean {
    private String vin;
    private String vehicleModel;

    public String getVin() {
        return vin;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }
}
