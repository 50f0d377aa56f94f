/*
 * Device and app fields for a base info record, whose names become the JSON keys Gson writes.
 */
package com.quariria.ares.analytics.model;

import com.quariria.ares.core.AresModel;

public class AMBaseInfo extends AresModel {
    public String sdk_version;
    public String resolution_ratio;
    public String app_build;
    public String app_version;
    public String imsi;
    public String ares_version;
    public String app_id;
}
