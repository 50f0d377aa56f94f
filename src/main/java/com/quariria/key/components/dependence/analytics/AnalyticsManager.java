/*
 * Extends AnalyticsEvents as a lazily created singleton, so the inherited timing methods share one
 * instance. It keeps the persisted event serial counter used by every report, and offers two
 * generic reporters that post to DKWorkHandler when collection is on.
 */
package com.quariria.key.components.dependence.analytics;

import com.quariria.ares.AnalyticsValue;
import com.quariria.key.cache.ContextCache;
import com.quariria.key.components.dependence.dharma.Dharma;
import com.quariria.key.tools.DKWorkHandler;
import com.quariria.key.tools.SPHelper;
import com.quariria.key.util.QuaririaDeviceUtils;
import com.quariria.key.util.TextUtils;

public final class AnalyticsManager extends AnalyticsEvents {
    // Persisted event sequence number, restarted before it would overflow
    public static long nextSerialNumber() {
        long count = 0;
        // The counter is stored under "analysis_event" through SPHelper and read back as text; an
        // empty stored value counts as 0, so the first call returns 1.
        String stored = SPHelper.getIns(ContextCache.getInstance().getAppContext()).getValue("analysis_event");
        if (TextUtils.isNotEmpty(stored)) {
            count = Long.parseLong(stored);
        }
        // At Long.MAX_VALUE the count resets to 1 and is then incremented, so the value after a
        // wrap is 2; stored "41" returns and stores 42. Text that is not a number makes parseLong
        // throw NumberFormatException.
        if (count >= Long.MAX_VALUE) {
            count = 1;
        }
        ++count;
        SPHelper.getIns(ContextCache.getInstance().getAppContext()).setValue("analysis_event", count);
        return count;
    }


    private AnalyticsManager() {
    }

    public static AnalyticsManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder class idiom: INSTANCE is created when the holder class is first initialized by
     * getInstance.
     */
    static final class SingletonHolder {
        static AnalyticsManager INSTANCE = new AnalyticsManager();
    }

    /**
     * Builds the payload inside the runnable from the captured arguments and also repeats the
     * event id inside the payload as event_id.
     */
    public final void reportExecuteEvent(final String eventId, final String vehicleId, final String state, final String errorCode) {
        if (!Dharma.getInstance().isCollectSwitchOpen()) {
            return;
        }
        DKWorkHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (Dharma.getInstance().getAresInit() != null && Dharma.getInstance().getAresInit().analyticsOps != null) {
                    Dharma.getInstance().getAresInit().analyticsOps.addExecuteEvent(eventId, (new AnalyticsValue()).put("vehicle_id", vehicleId).put("state", state).put("sn", Long.valueOf(nextSerialNumber())).put("error_code", errorCode).put("event_id", eventId).put("guid", QuaririaDeviceUtils.getGUID()).put("device_id", QuaririaDeviceUtils.getDeviceId()).put("battery", String.valueOf(QuaririaDeviceUtils.getBattery())));
                }
            }
        });
    }

    public final void reportEvent(final String eventId, final AnalyticsValue value) {
        if (!Dharma.getInstance().isCollectSwitchOpen()) {
            return;
        }
        DKWorkHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // A null value skips enrichment but is still passed to addExecuteEvent.
                if (value != null) {
                    value.put("sn", nextSerialNumber());
                    value.put("device_id", QuaririaDeviceUtils.getDeviceId());
                    value.put("guid", QuaririaDeviceUtils.getGUID());
                    value.put("battery", String.valueOf(QuaririaDeviceUtils.getBattery()));
                }
                if (Dharma.getInstance().getAresInit() != null && Dharma.getInstance().getAresInit().analyticsOps != null) {
                    Dharma.getInstance().getAresInit().analyticsOps.addExecuteEvent(eventId, value);
                }
            }
        });
    }

}
