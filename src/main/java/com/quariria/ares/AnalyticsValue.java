package com.quariria.ares;

import com.quariria.ares.core.ParseValue;

/**
 * An event's parameters for AnalyticsOps, built by chaining put; each value is kept as its
 * String.valueOf text.
 */
public class AnalyticsValue extends ParseValue {

    @Override
    public AnalyticsValue put(String key, Object value) {
        super.put(key, value);
        return this;
    }
}
