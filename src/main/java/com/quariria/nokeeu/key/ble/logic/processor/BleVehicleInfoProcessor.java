package com.quariria.nokeeu.key.ble.logic.processor;

public class BleVehicleInfoProcessor {
}
