package com.quariria.nokeeu.key.config.vehicleinfo;

public class VehicleInfoItem {
}
