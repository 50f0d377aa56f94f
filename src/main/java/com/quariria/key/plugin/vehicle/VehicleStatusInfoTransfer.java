package com.quariria.key.plugin.vehicle;

import com.quariria.key.config.vehicle.VehicleStatusInfo;

import java.util.ArrayList;

/**
 * The app's conversion of the car's raw status bytes: the status itself and the warning items in
 * it.
 */
public interface VehicleStatusInfoTransfer {

    VehicleStatusInfo onTransfer(byte[] data);

    ArrayList<Integer> getWarnItemList(byte[] data);
}
