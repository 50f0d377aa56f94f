package com.quariria.key.components.implementation.http.request;

/**
 * The model of one vehicle (getVehicleModel), by its VIN.
 */
public class GetVehicleModelRequest extends BaseRequest {

    private final String vin;

    public GetVehicleModelRequest(String vin) {
        this.vin = vin;
    }

    @Override
    public String toString() {
        return "{\"vin\":\"" + vin + "\"}";
    }
}
