/*
 * Holds a fixed pair of a step type and its duration. Because it implements Serializable, an
 * instance can travel as an extra on the broadcast that the action constant names.
 */
package com.quariria.nokeeu.key.multi.business;

import java.io.Serializable;

/**
 * A duration of one connection step, broadcast with {@link #KEY_SEND_TIME_ACTION}.
 */
public class StatisticsTimeModel implements Serializable {
    public static final String KEY_SEND_TIME_ACTION = "com.quariria.nokeeu.key.action.SEND_USE_TIME";

    private final int type;
    private final long useTime;

    public StatisticsTimeModel(int type, long useTime) {
        this.type = type;
        this.useTime = useTime;
    }

    public int getType() {
        return type;
    }

    public long getUseTime() {
        return useTime;
    }
}
