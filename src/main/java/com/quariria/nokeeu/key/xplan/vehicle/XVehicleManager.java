package com.quariria.nokeeu.key.xplan.vehicle;

public class XVehicleManager {
}
