/*
 * Measures elapsed time between stages of a connection using a static list of millisecond
 * timestamps shared by every caller. start clears the list and records the first mark. Each dot
 * logs the time since the last mark and appends a new one. end also logs the time since the first
 * mark, so calls are meant to run start, then dot, then end.
 */
package com.quariria.nokeeu.key.business.connect;

import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.DKString;

import java.util.ArrayList;

/**
 * 连接时间戳打印
 * @hide
 */
public class TimeLog
{
    private static final String TAG = "TimeLog";

    /**
     * 是否打印日志
     */
    private static final boolean ENABLE_LOG = true;

    /**
     * 标签耗时日志
     */
    private static ArrayList<Long> time = new ArrayList<>();

    public static void dot(String cf) {
        if (ENABLE_LOG) {
            long curTime = System.currentTimeMillis();
            // Without a prior start the list is empty, getLastTime returns 0, and delta becomes
            // the raw epoch time.
            long delta =  curTime - getLastTime();
            LogUtils.d(TAG, DKString.format(cf + ", 当前阶段耗时时长:%d毫秒", delta));

            time.add(curTime);
        }
    }

    public static void end(String cf) {
        if (ENABLE_LOG) {
            long curTime = System.currentTimeMillis();

            long delta =  curTime - getLastTime();
            LogUtils.d(TAG, DKString.format(cf + ", 当前阶段耗时时长:%d毫秒", delta));

            long totalDelta =  curTime - getFirstTime();
            LogUtils.d(TAG, DKString.format(cf + ", 总时长:%d毫秒", totalDelta));

            time.add(curTime);
        }
    }
    private static long getFirstTime() {
        return time.size() == 0? 0: time.get(0);
    }

    private static long getLastTime() {
        return time.size() == 0? 0: time.get(time.size() - 1);
    }


    public static void start(String cf) {
        if (ENABLE_LOG) {
            LogUtils.d(TAG, cf);

            time.clear();
            time.add( System.currentTimeMillis() );
        }
    }

}
