package com.quariria.ares.analytics.model;

/**
 * Execute event. addRecord parses type "3" as an int (page 1, click 2, vehicle info 99).
 */
public class AMExecuteEvent extends AnalyticsModel {
    public AMExecuteEvent() {
        super();
        this.type = "3";
    }
}
