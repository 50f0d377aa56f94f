/*
 * Page-view record model with type code "1", passed to native as int 1.
 */
package com.quariria.ares.analytics.model;

public class AMPageEvent extends AnalyticsModel {

    public AMPageEvent() {
        super();
        this.type = "1";
    }

}
