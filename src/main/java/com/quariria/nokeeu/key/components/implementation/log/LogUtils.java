/*
 * Each level method first reduces the tag object to a short name, then feeds the message to the
 * listener and the platform log in that order. The two outputs are checked separately, so either
 * one can run without the other. The varargs overloads join their messages before logging, and the
 * Throwable overload logs a stack trace at error level. diting skips tag handling and always uses
 * the default tag.
 */
package com.quariria.nokeeu.key.components.implementation.log;

import android.text.TextUtils;
import android.util.Log;

import com.quariria.nokeeu.key.config.log.QuaririaLogListener;

/**
 * The SDK's log: prints through android.util.Log while logging is enabled, and hands every line to
 * the app's {@link QuaririaLogListener} when one is set.
 */
public class LogUtils {
    private static final String DEFAULT_TAG = "quariria_log";
    /**
     * Volatile, so a change made on any thread is seen by logging threads without locking;
     * logListener works the same way.
     */
    private static volatile boolean enableLog = false;
    private static volatile QuaririaLogListener logListener;

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static boolean isEnableLog() {
        return enableLog;
    }

    public static void setLogListener(QuaririaLogListener listener) {
        logListener = listener;
    }

    /**
     * Picks the tag as follows: a String is used as is, and a Class by its simple name. Any other
     * object gives its class name with the package and any nested part dropped. A null tag or an
     * empty result falls back to the default tag.
     */
    private static String getTagString(Object tag) {
        String tagString = DEFAULT_TAG;
        if (tag instanceof String) {
            tagString = (String) tag;
        } else if (tag instanceof Class) {
            // An anonymous class has an empty simple name, which the final check turns into the
            // default tag.
            tagString = ((Class<?>) tag).getSimpleName();
        } else if (tag != null) {
            // For an instance of a.b.Outer$Inner, the split on dots leaves "Outer$Inner" and the
            // split on "$" gives "Outer". An anonymous a.b.Outer$1 also gives "Outer".
            String className = tag.getClass().getName();
            String[] strings = className.split("\\.");
            className = strings[strings.length - 1];
            tagString = className.split("\\$")[0];
        }
        return TextUtils.isEmpty(tagString) ? DEFAULT_TAG : tagString;
    }

    public static void v(Object tag, String msg) {
        String tagStr = getTagString(tag);
        // The field is read once into a local, so a concurrent setLogListener(null) cannot cause a
        // null call between the check and the use.
        QuaririaLogListener listener = logListener;
        if (listener != null) {
            listener.v(tagStr, msg);
        }
        if (enableLog) {
            // String.valueOf turns a null message into "null", because the platform log refuses
            // null messages. The listener above still receives the raw value, which may be null.
            Log.v(tagStr, String.valueOf(msg));
        }
    }

    public static void d(Object tag, String msg) {
        String tagStr = getTagString(tag);
        QuaririaLogListener listener = logListener;
        if (listener != null) {
            listener.d(tagStr, msg);
        }
        if (enableLog) {
            Log.d(tagStr, String.valueOf(msg));
        }
    }

    public static void i(Object tag, String msg) {
        String tagStr = getTagString(tag);
        QuaririaLogListener listener = logListener;
        if (listener != null) {
            listener.i(tagStr, msg);
        }
        if (enableLog) {
            Log.i(tagStr, String.valueOf(msg));
        }
    }

    /**
     * A call with exactly one string binds to the single-message overload, so this runs for zero
     * or several messages.
     */
    public static void d(Object tag, String... msgs) {
        d(tag, jointMsgs(msgs));
    }

    public static void i(Object tag, String... msgs) {
        i(tag, jointMsgs(msgs));
    }

    /**
     * Joins with ", ", so ("a", "b") gives "a, b". Null elements appear as "null", and no messages
     * give an empty line.
     */
    private static String jointMsgs(String... msgs) {
        if (msgs == null || msgs.length == 0) {
            return "";
        }
        return TextUtils.join(", ", msgs);
    }

    public static void w(Object tag, String msg) {
        String tagStr = getTagString(tag);
        QuaririaLogListener listener = logListener;
        if (listener != null) {
            listener.w(tagStr, msg);
        }
        if (enableLog) {
            Log.w(tagStr, String.valueOf(msg));
        }
    }

    public static void e(Object tag, String msg) {
        String tagStr = getTagString(tag);
        QuaririaLogListener listener = logListener;
        if (listener != null) {
            listener.e(tagStr, msg);
        }
        if (enableLog) {
            Log.e(tagStr, String.valueOf(msg));
        }
    }

    public static void e(Object tag, Throwable throwable) {
        // A null throwable logs the text "null" instead of a stack trace.
        e(tag, throwable == null ? "null" : Log.getStackTraceString(throwable));
    }

    /**
     * A tracked event (uri = event number) for the app's event log.
     */
    public static void diting(int uri, String event) {
        // Events go to the listener's ditingEvent rather than a level method. The platform log
        // prints them at info level with the number first, so 12 and "open" give "12: open".
        QuaririaLogListener listener = logListener;
        if (listener != null) {
            listener.ditingEvent(uri, event);
        }
        if (enableLog) {
            Log.i(DEFAULT_TAG, uri + ": " + event);
        }
    }
}
