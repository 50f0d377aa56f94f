/*
 * Ranks log levels from all (1) up to error (6); each constant carries a fixed integer that
 * getValue returns.
 */
package com.quariria.key.config.log;

public enum QuaririaLogLevel {

    /**
     * 日志等级-都打印
     */
    QuaririaLogLevelAll(1),

    /**
     * 日志等级-跟踪
     */
    QuaririaLogLevelTrace(2),

    /**
     * 日志等级-调试
     */
    QuaririaLogLevelDebug(3),

    /**
     * 日志等级-正常
     */
    QuaririaLogLevelNormal(4),

    /**
     * 日志等级-警告
     */
    QuaririaLogLevelWarning(5),

    /**
     * 日志等级-错误
     */
    QuaririaLogLevelError(6);

    /**
     * Set once by the constructor; the 0 initializer is always overwritten.
     */
    private int value = 0;

    QuaririaLogLevel(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
