package com.quariria.nokeeu.key.business.connect;

public class VehicleConnectBusiness {
}
