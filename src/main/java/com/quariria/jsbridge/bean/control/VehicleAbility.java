package com.quariria.jsbridge.bean.control;

/**
 * Hardware ability bits of a vehicle (hardwareType): BLE key and remote (cloud) control.
 */
public enum VehicleAbility {
    BLE(1),
    REMOTE(2);

    private final int code;

    VehicleAbility(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
