/*
 * Keeps one cache object per VIN in a static concurrent map. Each object holds a usable count
 * loaded from shared preferences on first use. setUsableTime changes memory only; onSave writes
 * the count back under the prefix plus the VIN, so callers must call onSave to persist a change.
 */
package com.quariria.nokeeu.key.cache;

import com.quariria.nokeeu.key.global.SDKContext;
import com.quariria.nokeeu.key.tools.SPHelper;

import java.util.concurrent.ConcurrentHashMap;

/**
 * How many more times a non-owner key may be used while offline, per vehicle.
 */
public class OfflineUsageCache {
    private static final String KEY_PREFIX = "offline_usable_time_";
    private static final ConcurrentHashMap<String, OfflineUsageCache> CACHES = new ConcurrentHashMap<>();

    private final String vin;
    private int usableTime;

    /**
     * A missing SDK context reads as an empty string and a stored non-numeric value fails to
     * parse, so the count starts at 0 in both cases. An absent entry also gives 0 through the "0"
     * default.
     */
    private OfflineUsageCache(String vin) {
        this.vin = vin;
        String stored = SDKContext.get() == null ? "" : SPHelper.getIns(SDKContext.get()).getValue(KEY_PREFIX + vin, "0");
        int value = 0;
        try {
            value = Integer.parseInt(stored);
        } catch (NumberFormatException e) {
            value = 0;
        }
        this.usableTime = value;
    }

    /**
     * Two threads may both build an object for the same VIN. putIfAbsent keeps whichever was
     * stored first, and both callers return that one.
     */
    public static OfflineUsageCache get(String vin) {
        OfflineUsageCache cache = CACHES.get(vin);
        if (cache == null) {
            cache = new OfflineUsageCache(vin);
            OfflineUsageCache existing = CACHES.putIfAbsent(vin, cache);
            if (existing != null) {
                cache = existing;
            }
        }
        return cache;
    }

    public int getUsableTime() {
        return usableTime;
    }

    public OfflineUsageCache setUsableTime(int usableTime) {
        this.usableTime = usableTime;
        return this;
    }

    public void onSave() {
        if (SDKContext.get() != null) {
            SPHelper.getIns(SDKContext.get()).setValue(KEY_PREFIX + vin, String.valueOf(usableTime));
        }
    }
}
