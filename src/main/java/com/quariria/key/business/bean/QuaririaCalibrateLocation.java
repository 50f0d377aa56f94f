/*
 * Lists four in-vehicle positions, from driver seat to passenger seat, used as calibration
 * locations.
 */
package com.quariria.key.business.bean;

public enum QuaririaCalibrateLocation {
    DRIVER_SEAT_BEFORE_CHEST, ON_CENTER_CONSOLE, ON_ARM_REST_BOX, ON_PASSENGER_SEAT
}
