/*
 * Serializable holder for one vehicle identifier, set once by the constructor and read back
 * through getVin.
 */
package com.quariria.key.components.implementation.http.request.bean;

import java.io.Serializable;

public class VinBean implements Serializable{

    private String vehicleId;

    public VinBean(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVin() {
        return vehicleId;
    }
}
