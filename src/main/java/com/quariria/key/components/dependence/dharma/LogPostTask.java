/*
 * A Runnable that sends one log entry as an analytics event, along with a serial number, the
 * device id and the GUID.
 */
package com.quariria.key.components.dependence.dharma;

import com.quariria.ares.AnalyticsOps;
import com.quariria.ares.AnalyticsValue;
import com.quariria.key.components.dependence.analytics.AnalyticsManager;
import com.quariria.key.util.QuaririaDeviceUtils;

final class LogPostTask implements Runnable {
    private String tag;
    private String message;

    LogPostTask(String tag, String message) {
        this.tag = tag;
        this.message = message;
    }

    @Override
    public void run() {
        // Skips the entry without error if no config exists yet or initAres has not built the
        // client.
        if (Dharma.getInstance().getAresInit() != null && Dharma.getInstance().getAresInit().analyticsOps != null) {
            AnalyticsOps analyticsOps = Dharma.getInstance().getAresInit().analyticsOps;
            // The log text is cut to 450 characters. A 1000-character message sends characters 0
            // to 449, and a 200-character message is sent whole. A null message throws.
            analyticsOps.addExecuteEvent("000000000", new AnalyticsValue().put("tag", tag).put("sn", AnalyticsManager.nextSerialNumber())
                    .put("device_id", QuaririaDeviceUtils.getDeviceId()).put("guid", QuaririaDeviceUtils.getGUID()).put("log", message.substring(0, Math.min(message.length(), 450))));
        }
    }
}
