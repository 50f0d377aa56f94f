/*
 * Payload for native_init, filled from device info, the computed paths and the configuration, then
 * serialized to JSON by initNative.
 */
package com.quariria.ares.analytics.model;

import java.util.HashMap;

public final class AresBasicModel {
    /**
     * 基础信息的JSON格式
     */
    public String policyPayload;
    /**
     * 是否启用日志
     */
    public boolean enableLog;
    /**
     * analytics database path
     */
    public String databasePath;
    /**
     * local data directory
     */
    public String localFilePath;
    public String sdk_version;
    public String resolution_ratio;
    public String app_build;
    public String app_version;
    public String imsi;
    public String ares_version;
    /**
     * The three URLs come from the config's config-URL, upload-URL and vehicle-status-URL getters.
     */
    public String strategy_url;
    public String upload_url;
    public String ext_data_url;
    /**
     * Headers and params are copied from the configuration and serialize as JSON objects.
     */
    public HashMap<String, String> headers;
    public HashMap<String, String> params;
    public String app_id;
}
