package com.quariria.key.config.ble;

/**
 * The app's BLE peripheral settings: the name prefix the car advertises and the MTU to ask for.
 */
public class BlePeripheralProperty {

    private String bleNamePrefix;
    private int bleMtuSize;

    public BlePeripheralProperty(String bleNamePrefix, int bleMtuSize) {
        this.bleNamePrefix = bleNamePrefix;
        this.bleMtuSize = bleMtuSize;
    }

    public String getBleNamePrefix() {
        return bleNamePrefix;
    }

    public int getBleMtuSize() {
        return bleMtuSize;
    }
}
