/*
 * Holds the string keys for the collection switches, the collection step, the configuration and
 * base collection URLs, the vehicle log switch and the environment value.
 */
package com.quariria.key.components.dependence.dharma.config;

/**
 * <pre>
 * Title      : CollectConfigKeys
 * </pre>
 */
public final class CollectConfigKeys {

    /**
     * The keys are static but not final, so reassigning one changes the key that every reader of
     * this class sees.
     */
    public static String statusCollectSwitchKey = "key_vehicle_status_collect_switch";
    public static String statusCollectStepKey = "key_vehicle_status_collect_step";
    public static String configurationUrlKey = "key_configuration_url";
    public static String baseCollectUrlKey = "key_base_collect_url";
    public static String baseCollectSwitchKey = "key_base_collect_switch";
    public static String vehicleLogSwitchKey = "key_vehicle_log_switch";
    /**环境变量*/
    public static String environmentKey = "ig_toyota_key_environment";
}
