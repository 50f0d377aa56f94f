package com.quariria.nokeeu.key.xplan.bean;

public class XVehicleTransmission {
}
