/*
 * Vehicle-info record model with type code "99", passed to native as int 99.
 */
package com.quariria.ares.analytics.model;

public class AMVehicleInfoEvent extends AnalyticsModel {
    public AMVehicleInfoEvent() {
        super();
        this.type = "99";
    }
}
