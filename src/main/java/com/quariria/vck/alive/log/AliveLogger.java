/*
 * Turns log calls into broadcasts that another part of the app can write out. Each public logInfo,
 * logError or logDebug overload joins its arguments with underscores and takes its tag from the
 * class's simple name or the fixed default. It then passes level, tag and message to
 * sendLogBroadcast, which writes to Logcat and sends an intent to the app's own package with the
 * ACTION_TYPE_ALIVE_LOG type for BusinessBroadcastReceiver. Every call depends on the weakly held
 * context from setContext: until it is set, or after it is collected, log calls are dropped,
 * Logcat output included.
 */
package com.quariria.vck.alive.log;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quariria.vck.alive.receiver.BusinessBroadcastReceiver;

import java.lang.ref.WeakReference;

public class AliveLogger {
    /**
     * Held weakly so the logger never keeps a context alive; the caller must keep its own strong
     * reference.
     */
    private static WeakReference<Context> appContext;

    public static void setContext(Context context) {
        if (appContext != null) {
            appContext.clear();
            appContext = null;
        }
        appContext = new WeakReference<>(context);
    }

    public static void logInfo(Object... o) {

        // Joins each argument followed by "_": logInfo("scan", 3, null) gives "scan_3_null", since
        // append writes null as "null".
        StringBuilder stringBuilder = new StringBuilder();
        for (Object s : o) {
            stringBuilder.append(s);
            stringBuilder.append("_");
        }
        // Removes the trailing separator; with no arguments the builder is empty, and this check
        // keeps deleteCharAt from being called with -1.
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        logInfo("Log_____", stringBuilder.toString());
    }

    public static void logInfo(Class<?> clz, Object... o) {

        StringBuilder stringBuilder = new StringBuilder();
        for (Object s : o) {
            stringBuilder.append(s);
            stringBuilder.append("_");
        }
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        // A null class falls back to the tag "Log_____".
        logInfo((clz == null ? "Log_____" : clz.getSimpleName()), stringBuilder.toString());
    }

    public static void logError(Object... o) {

        StringBuilder stringBuilder = new StringBuilder();
        for (Object s : o) {
            stringBuilder.append(s);
            stringBuilder.append("_");
        }
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        logError("Log_____", stringBuilder.toString());
    }

    public static void logError(Class<?> clz, Object... o) {

        StringBuilder stringBuilder = new StringBuilder();
        for (Object s : o) {
            stringBuilder.append(s);
            stringBuilder.append("_");
        }
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        logError((clz == null ? "Log_____" : clz.getSimpleName()), stringBuilder.toString());
    }

    private static void logInfo(String tag, String message) {
        sendLogBroadcast(Log.INFO, tag, message);
    }

    private static void logDebug(String tag, String message) {
        sendLogBroadcast(Log.DEBUG, tag, message);
    }

    public static void logDebug(Class<?> clz, Object... o) {

        StringBuilder stringBuilder = new StringBuilder();
        for (Object s : o) {
            stringBuilder.append(s);
            stringBuilder.append("_");
        }
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        logDebug((clz == null ? "Log_____" : clz.getSimpleName()), stringBuilder.toString());
    }

    private static void logError(String tag, String message) {
        sendLogBroadcast(Log.ERROR, tag, message);
    }

    private static void sendLogBroadcast(int level, String tag, String message) {

        // Returns before Log.d as well, so nothing reaches Logcat without a live context.
        if (appContext == null || appContext.get() == null) {
            return;
        }
        Context context = appContext.get();

        Intent intent = new Intent();
        // Restricts delivery to receivers in this same package.
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("alive_action_log_level", level);
        intent.putExtra("alive_action_log_tag", tag);
        intent.putExtra("alive_action_log_msg", message);
        // The action type together with the action routes this intent to invokeAliveLog in
        // BusinessBroadcastReceiver, not to its connect or disconnect branches.
        intent.putExtra(BusinessBroadcastReceiver.KEY_ACTION_TYPE, BusinessBroadcastReceiver.ACTION_TYPE_ALIVE_LOG);
        intent.setAction(BusinessBroadcastReceiver.ACTION_VEHICLE_BUSINESS);
        Log.d(tag, message);
        context.sendBroadcast(intent);
    }

}
