/*
 * Routes SDK log calls to a registered QuaririaSecureKeyListener, to the Android console together
 * with a cache file, and to an optional KeyStore2 set through setDharmaLog. Each level method
 * first compares its fixed level number with the level from QuaririaSdkConfig and returns if its
 * number is lower, then resolves a tag string. The listener receives "tag:msg" whether or not
 * printing is enabled, while console and file output require isEnableLog. Throwables are flattened
 * into a multi-line report and sent through the error path.
 */
package com.quariria.key.components.implementation.log;

import android.text.TextUtils;
import android.util.Log;

import com.quariria.key.business.SecureKeyListenerHolder;
import com.quariria.key.components.implementation.util.KeyStore2;
import com.quariria.key.config.QuaririaSdkConfig;
import com.quariria.key.config.log.QuaririaLogLevel;
import com.quariria.key.listener.QuaririaSecureKeyListener;

import java.lang.reflect.InvocationTargetException;

/**
 * Log辅助类
 */
public class LogUtils {


    static QuaririaLogLevel logLevel = QuaririaLogLevel.QuaririaLogLevelAll;

    public static void setLogLevel(QuaririaLogLevel level) {
        logLevel = level;
    }

    private static final String DEFAULT_TAG = "quariria_log";


    /**
     * Once set, d, i, w and e also pass the tag and message to it through remove, replace, put and
     * save respectively; v never does.
     */
    private static KeyStore2 dharmaLog;

    /**
     * A method returns early when its constant is below the configured value; with a configured
     * value of 4, for example, v (1) and d (3) are dropped while i (4), w (5) and e (6) pass.
     */
    private static final int LEVEL_VERBOSE = 1;

    private static final int LEVEL_TRACE = 2;
    private static final int LEVEL_DEBUG = 3;
    private static final int LEVEL_INFO = 4;
    private static final int LEVEL_WARN = 5;
    private static final int LEVEL_ERROR = 6;

    public static void setDharmaLog(KeyStore2 dharmaLog) {
        LogUtils.dharmaLog = dharmaLog;
    }


    private static boolean isLogPrintEnable() {
        return QuaririaSdkConfig.getInstance().isEnableLog();
    }

    private static QuaririaSecureKeyListener getProxy() {
        return SecureKeyListenerHolder.getInstance().getListener();
    }

    /**
     * 拼接字符串
     */
    private static String jointMsgs(String... msgs) {
        // Each part is prefixed with ", " and the first two characters are then cut, so ("a", "b")
        // gives "a, b"; a null element appends the text "null".
        if (null == msgs || msgs.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String msg : msgs) {
            sb.append(", ");
            sb.append(msg);
        }
        if (sb.length() > 2) {
            return sb.substring(2);
        }
        return sb.toString();
    }

    /**
     * A String tag is used as is, a Class gives its simple name, and any other object gives its
     * class name after the last dot and before the first $; a null tag or an empty result falls
     * back to DEFAULT_TAG.
     */
    private static String getTagString(Object tag) {
        String tagString = DEFAULT_TAG;
        try {
            if (tag instanceof String) {
                tagString = String.valueOf(tag);
            } else if (tag instanceof Class) {
                Class<?> clazz = (Class<?>) tag;
                tagString = clazz.getSimpleName();
            } else if (tag != null) {
                // 类名，保存最后一个.后面部分
                String className = tag.getClass().getName();
                // For example, an instance of com.x.Outer$Inner gives the tag "Outer".
                String[] strings = className.split("\\.");
                className = strings[strings.length - 1];
                // 内部类，保存$前部分
                strings = className.split("\\$");
                className = strings[0];
                tagString = className;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(tagString)) {
            tagString = DEFAULT_TAG;
        }
        return tagString;
    }

    /**
     * Reports to the listener at QuaririaLogLevelAll and, unlike the other levels, sends nothing
     * to dharmaLog.
     */
    public static void v(Object tag, String msg) {
        if (LEVEL_VERBOSE < QuaririaSdkConfig.getInstance().getLogLevel().getValue()){
            return;
        }
        String tagStr = getTagString(tag);
        if (getProxy() != null) {
            getProxy().onReceiveLog(tagStr+":"+msg, QuaririaLogLevel.QuaririaLogLevelAll);
        }
        if (isLogPrintEnable()) {
            Log.v(tagStr, msg);
            write(msg);
        }
    }

    public static void d(Object tag, String msg) {
        if (LEVEL_DEBUG < QuaririaSdkConfig.getInstance().getLogLevel().getValue()){
            return;
        }
        String tagStr = getTagString(tag);
        if (getProxy() != null) {
            getProxy().onReceiveLog(tagStr+":"+msg, QuaririaLogLevel.QuaririaLogLevelDebug);
        }
        if (isLogPrintEnable()) {
            Log.d(tagStr, msg);
            write(msg);
        }
        if (dharmaLog != null) {
            dharmaLog.remove(tagStr, msg);
        }
    }

    /**
     * Joins the parts with jointMsgs and then follows the same path as the single-message
     * overload; a call with exactly one String argument resolves to that overload.
     */
    public static void d(Object tag, String... msgs) {
        if (LEVEL_DEBUG < QuaririaSdkConfig.getInstance().getLogLevel().getValue()){
            return;
        }
        String tagStr = getTagString(tag);
        String msg = jointMsgs(msgs);
        if (getProxy() != null) {
            getProxy().onReceiveLog(tagStr+":"+msg, QuaririaLogLevel.QuaririaLogLevelDebug);
        }
        if (isLogPrintEnable()) {
            Log.d(tagStr, msg);
            write(msg);
        }
        if (dharmaLog != null) {
            dharmaLog.remove(tagStr, msg);
        }
    }

    public static void i(Object tag, String msg) {
        if (LEVEL_INFO <  QuaririaSdkConfig.getInstance().getLogLevel().getValue()){
            return;
        }
        String tagStr = getTagString(tag);
        if (getProxy() != null) {
            getProxy().onReceiveLog(tagStr+":"+msg, QuaririaLogLevel.QuaririaLogLevelNormal);
        }
        if (isLogPrintEnable()) {
            Log.i(tagStr, msg);
            write(msg);
        }
        if (dharmaLog != null) {
            dharmaLog.replace(tagStr, msg);
        }
    }

    public static void i(Object tag, String... msgs) {
        if (LEVEL_INFO <  QuaririaSdkConfig.getInstance().getLogLevel().getValue()){
            return;
        }
        String tagStr = getTagString(tag);
        String msg = jointMsgs(msgs);
        if (getProxy() != null) {
            getProxy().onReceiveLog(tagStr+":"+msg, QuaririaLogLevel.QuaririaLogLevelNormal);
        }
        if (isLogPrintEnable()) {
            Log.i(tagStr, msg);
            write(msg);
        }
        if (dharmaLog != null) {
            dharmaLog.replace(tagStr, msg);
        }
    }

    public static void w(Object tag, String msg) {
        if (LEVEL_WARN < QuaririaSdkConfig.getInstance().getLogLevel().getValue()){
            return;
        }
        String tagStr = getTagString(tag);
        if (getProxy() != null) {
            getProxy().onReceiveLog(tagStr+":"+msg, QuaririaLogLevel.QuaririaLogLevelWarning);
        }
        if (isLogPrintEnable()) {
            Log.w(tagStr, msg);
            write(msg);
        }
        if (dharmaLog != null) {
            dharmaLog.put(tagStr, msg);
        }
    }

    /**
     * Builds a report made of the message or fixed fallback text, an optional toString line and
     * one line per stack frame, then hands it to e(tag, String), where the level check happens.
     */
    public static void e(Object tag, Throwable throwable) {
        if (throwable == null) {
            return;
        }

        try {
            StringBuilder logMessage = new StringBuilder();
            logMessage.append(TextUtils.isEmpty(throwable.getMessage()) ? "\u53d1\u751f\u4e86\u5f02\u5e38" : throwable.getMessage()).append("\n");
            StackTraceElement[] elements = null;
            // For an InvocationTargetException, the wrapped target's toString and frames are
            // logged instead of the wrapper's.
            if (InvocationTargetException.class.isAssignableFrom(throwable.getClass())) {
                InvocationTargetException e = (InvocationTargetException) throwable;
                Throwable target = e.getTargetException();
                elements = target.getStackTrace();
                logMessage.append(target.toString()).append("\n");
            } else if (throwable instanceof Exception) {
                Exception e = (Exception) throwable;
                logMessage.append(e.toString()).append("\n");
                elements = e.getStackTrace();
            } else {
                // Throwables that are not Exceptions, such as Errors, get only the message line
                // and the frame lines, with no toString line.
                elements = throwable.getStackTrace();
            }
            if (elements != null) {
                for (StackTraceElement elem : elements) {
                    // Each frame yields a line such as "Class = com.x.Foo , Line=42 , Method=run".
                    String errorLine = "Class = " + elem.getClassName() + " , "
                            + "Line=" + elem.getLineNumber() + " , "
                            + "Method=" + elem.getMethodName();
                    logMessage.append(errorLine).append("\n");
                }
            }
            e(tag, logMessage.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void e(Object tag, String msg) {
        if (LEVEL_ERROR < QuaririaSdkConfig.getInstance().getLogLevel().getValue()){
            return;
        }
        String tagStr = getTagString(tag);
        if (getProxy() != null) {
            getProxy().onReceiveLog(tagStr+":"+msg, QuaririaLogLevel.QuaririaLogLevelError);
        }
        if (isLogPrintEnable()) {
            Log.e(tagStr, msg);
            write(msg);
        }
        if (dharmaLog != null) {
            dharmaLog.save(tagStr, msg);
        }
    }


    /**
     * Printed messages reach the file without their tag, unlike the console and listener output.
     */
    public static void write(String msg) {
        FileLogWriter.appendLog(msg);
    }
}
