/*
 * Holds mutable static integer defaults for collection switches, logging switches, the status
 * collection step and a retry limit.
 */
package com.quariria.key.components.dependence.dharma.config;

/**
 * <pre>
 * Title      : CollectConfigDefaults
 * </pre>
 */
public final class CollectConfigDefaults {

    public static int statusCollectSwitch = 1;
    public static int statusCollectStep = 0;
    public static int logSwitch = 0;
    public static int baseCollectSwitch = 1;
    public static int vehicleLogSwitch = 1;
    public static int retryLimit = 10;
}
