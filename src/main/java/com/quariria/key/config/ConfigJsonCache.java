/*
 * Keeps one shared, eagerly built holder of the parsed SDK config; getJsonConfig returns null
 * until setJsonConfig first runs.
 */
package com.quariria.key.config;

import com.quariria.key.config.vehiclecommand.bean.JsonConfigResponse;

/**
 * Holds the parsed SDK config in memory.
 */
public class ConfigJsonCache {

    private static final ConfigJsonCache instance = new ConfigJsonCache();

    /**
     * Volatile, so a config set on one thread is seen by readers on any other.
     */
    private volatile JsonConfigResponse jsonConfig;

    private ConfigJsonCache() {
    }

    public static ConfigJsonCache get() {
        return instance;
    }

    public JsonConfigResponse getJsonConfig() {
        return jsonConfig;
    }

    public void setJsonConfig(JsonConfigResponse jsonConfig) {
        this.jsonConfig = jsonConfig;
    }
}
