package com.quariria.key.plugin.vehicle;

import com.quariria.key.config.vehicle.VehicleStatusInfo;

import java.util.ArrayList;

public class CustomVehicleStatusInfoTransfer implements VehicleStatusInfoTransfer {
    @Override
    public ArrayList<Integer> getWarnItemList(byte[] data) {
        ArrayList<Integer> warnItemList = new ArrayList<>();
        return warnItemList;
    }

    @Override
    public VehicleStatusInfo onTransfer(byte[] data) {
        VehicleStatusInfo info = new VehicleStatusInfo();
        return info;
    }
}
