/*
 * An empty vehicle-status type with only a no-argument constructor.
 */
package com.quariria.key.config.vehicle;

/**
 * 车辆状态
 */

public class VehicleStatusInfo {
    public VehicleStatusInfo() {
    }
}
