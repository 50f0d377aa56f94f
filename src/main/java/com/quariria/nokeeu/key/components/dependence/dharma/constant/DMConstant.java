package com.quariria.nokeeu.key.components.dependence.dharma.constant;

public class DMConstant {
    public static final int SWITCH_OPEN = 1;
    public static final int SWITCH_CLOSE = 0;
    /**
     * No collection server is built in: the app passes the addresses (AresInit setters).
     */
    public static final String DEFAULT_UPLOAD_URL = "";
    public static final String DEFAULT_VEHICLE_STATUS_UPLOAD_URL = "";
    public static final String DEFAULT_CONFIGURATION_URL = "";
}
