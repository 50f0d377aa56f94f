package com.quariria.key.config.vehicleinfo;

import com.quariria.key.config.vehicleinfo.convert.Regulation;

/**
 * The vehicle-status parsing rules of the current vehicle model (null until a config names them).
 */
public class VehicleInfoRegulation {

    private static final VehicleInfoRegulation instance = new VehicleInfoRegulation();

    private volatile Regulation regulation;

    private VehicleInfoRegulation() {
    }

    public static VehicleInfoRegulation get() {
        return instance;
    }

    public Regulation getRegulation() {
        return regulation;
    }

    public void setRegulation(Regulation regulation) {
        this.regulation = regulation;
    }
}
