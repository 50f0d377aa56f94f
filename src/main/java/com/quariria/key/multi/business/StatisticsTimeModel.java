package com.quariria.key.multi.business;

import java.io.Serializable;

/**
 * How long one step of a connection took, broadcast under KEY_SEND_TIME_ACTION as extra
 * "use_time". Types: 1 scan, 2 BLE connect, 3 auth, 4 session, 5 vehicle connect, 8 advertise,
 * 9 disconnect.
 */
public class StatisticsTimeModel implements Serializable {

    public static final String KEY_SEND_TIME_ACTION = "com.quariria.key.action.SEND_USE_TIME";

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
