package com.quariria.key.components.dependence.dharma.constant;

/**
 * Defaults of the analytics (Dharma) strategy until the cloud sends one. The upload, vehicle-status
 * and configuration URLs are on the SDK's cloud host, a setting: the system property
 * {@code quariria.key.host} (default http://127.0.0.1:8080, the local cloud stand-in).
 */
public final class DMConstant {

    public static final int SWITCH_OPEN = 1;
    public static final int SWITCH_CLOSE = 0;

    public static final int DEFAULT_UPLOAD_SWITCH = SWITCH_OPEN;
    public static final int DEFAULT_VEHICLE_STATUS_UPLOAD_SWITCH = SWITCH_OPEN;
    /** Every vehicle status is uploaded. */
    public static final int DEFAULT_VEHICLE_STATUS_COLLECT_STEP = 1;
    public static final int DEFAULT_VEHICLE_LOG_SWITCH = SWITCH_CLOSE;
    public static final int DEFAULT_VEHICLE_LOG_LEVEL = 0;

    public static final String DEFAULT_UPLOAD_URL = host() + "/api/analytics/collect";
    public static final String DEFAULT_VEHICLE_STATUS_UPLOAD_URL = host() + "/api/analytics/vehicle-status";
    public static final String DEFAULT_CONFIGURATION_URL = host() + "/api/analytics/strategy";

    private static String host() {
        return System.getProperty("quariria.key.host", "http://127.0.0.1:8080");
    }

    private DMConstant() {
    }
}
