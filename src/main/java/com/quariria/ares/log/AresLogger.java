/*
 * Static logging helpers for Android Log that print only when GlobalConfig.isShowLog is true.
 * debug and error use the default tag; info prints only for the session, page or event tag.
 */
package com.quariria.ares.log;

import android.util.Log;

import com.quariria.ares.dev.GlobalConfig;

public class AresLogger {
    public static final String SessionTag = "AnalyticsTagSession";
    public static final String PageTag = "AnalyticsTagPage";
    public static final String EventTag = "AnalyticsTagEvent";
    private static final String DefaultTag = "AnalyticsTag";

    /**
     * debug信息
     *
     * @param msg 信息
     */
    public static void debug(String msg) {
        // The stored switch is read on every call, so turning logging on or off takes effect for
        // the next message.
        if (GlobalConfig.isShowLog()){
            // String.valueOf prints a null message as "null" instead of throwing.
            Log.d(DefaultTag, String.valueOf(msg));
        }
    }

    /**
     * error信息
     *
     * @param msg 信息
     */
    public static void error(String msg) {
        if (GlobalConfig.isShowLog()){
            Log.e(DefaultTag, String.valueOf(msg));
        }
    }

    /**
     * info信息
     *
     * @param tag 模块
     * @param msg 信息
     */
    public static void info(String tag, String msg) {
        // Only the three public tags are logged; any other tag, such as info("X", "m"), prints
        // nothing even when logging is on.
        if (PageTag.equals(tag) && GlobalConfig.isShowLog()){
            Log.i(tag, String.valueOf(msg));
        }
        if (EventTag.equals(tag) && GlobalConfig.isShowLog()){
            Log.i(tag, String.valueOf(msg));
        }
        if (SessionTag.equals(tag) && GlobalConfig.isShowLog()){
            Log.i(tag, String.valueOf(msg));
        }
    }
}
