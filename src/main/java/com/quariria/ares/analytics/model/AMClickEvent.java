/*
 * Click record model whose type "2" addRecord parses into native record type 2.
 */
package com.quariria.ares.analytics.model;

public class AMClickEvent extends AnalyticsModel {
    public AMClickEvent() {
        this.type = "2";
    }
}
