/*
 * Names the preference keys under which the stored analytics strategy's upload and configuration
 * URLs, switches, vehicle-status collect step and log level are saved, each with the dm_ prefix.
 * Renaming a value leaves entries saved under the old key unread.
 */
package com.quariria.key.components.dependence.dharma.constant;

/**
 * Preference keys of the stored analytics strategy.
 */
public final class DMKeyValue {

    public static final String KEY_BASE_COLLECT_URL = "dm_base_collect_url";
    public static final String KEY_VEHICLE_STATUS_COLLECT_URL = "dm_vehicle_status_collect_url";
    public static final String KEY_CONFIGURATION_URL = "dm_configuration_url";
    public static final String KEY_BASE_COLLECT_SWITCH = "dm_base_collect_switch";
    public static final String KEY_VEHICLE_STATUS_COLLECT_SWITCH = "dm_vehicle_status_collect_switch";
    public static final String KEY_VEHICLE_STATUS_COLLECT_STEP = "dm_vehicle_status_collect_step";
    public static final String KEY_VEHICLE_LOG_SWITCH = "dm_vehicle_log_switch";
    public static final String KEY_VEHICLE_LOG_LEVEL = "dm_vehicle_log_level";

    private DMKeyValue() {
    }
}
