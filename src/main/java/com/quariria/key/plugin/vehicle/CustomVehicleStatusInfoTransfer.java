/*
 * Default VehicleStatusInfoTransfer that parses nothing: whatever bytes are passed, it returns an
 * empty warning list or a blank VehicleStatusInfo.
 */
package com.quariria.key.plugin.vehicle;

import com.quariria.key.config.vehicle.VehicleStatusInfo;

import java.util.ArrayList;

public class CustomVehicleStatusInfoTransfer implements VehicleStatusInfoTransfer {
    @Override
    public ArrayList<Integer> getWarnItemList(byte[] data) {
        return new ArrayList<>();
    }

    @Override
    public VehicleStatusInfo onTransfer(byte[] data) {
        return new VehicleStatusInfo();
    }
}
