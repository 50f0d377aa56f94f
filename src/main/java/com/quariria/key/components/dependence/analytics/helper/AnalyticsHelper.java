/*
 * Gives one shared, lazily created instance of the timing helper, and keeps a serial counter that
 * wraps instead of overflowing.
 */
package com.quariria.key.components.dependence.analytics.helper;

//埋点工具类
public class AnalyticsHelper extends BaseAnalyticsHelper {


    private long analyticsSerialCode = 0;

    /**
     * The nested class is initialised only when getInstance first reads it, so the single instance
     * is built on that first call and never again.
     */
    private static class Holder {
        private static AnalyticsHelper holder = new AnalyticsHelper();
    }

    private AnalyticsHelper() {

    }

    private long getAnalyticsSerialCode() {
        // When the counter sits at Long.MAX_VALUE it resets to 0 before the increment, so the
        // value after Long.MAX_VALUE is 1 and the long never overflows.
        if (analyticsSerialCode >= Long.MAX_VALUE) {
            analyticsSerialCode = 0;
        }
        return ++analyticsSerialCode;
    }

    public static AnalyticsHelper getInstance() {
        return Holder.holder;
    }

    public void addSessionExecuteEvent() {
    }

    @Override
    public void addSessionExecuteEvent(String vehicleVIN, String appId, String userId, String totalUseTime, String sessionToken) {

    }

    public void addExecuteEvent(String cmd) {
    }
}
