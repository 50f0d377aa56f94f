package com.quariria.nokeeu.key.util;

import com.quariria.nokeeu.key.components.implementation.log.LogUtils;

/**
 * Debug log of the transport layer; goes to {@link LogUtils}.
 */
public class DLog {
    public static void d(String tag, String msg) {
        LogUtils.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        LogUtils.e(tag, msg);
    }
}
