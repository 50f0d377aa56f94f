/*
 * Four operations on a device's state: install or deactivate, each on a mobile or in a vehicle.
 */
package com.quariria.key.components.implementation.http.request.bean;

public enum DeviceStateOperation {
    INSTALLINMOBILE,
    INSTALLINVEHICLE,
    DEACTIVEINVEHICLE,
    DEACTIVEINMOBILE
}
