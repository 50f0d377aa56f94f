/*
 * Implements the logging interface by routing d, i, w, e and f calls to addLog, which queries
 * Dharma's collect switch; v calls do nothing. A counter hands out serial numbers that restart at
 * 1 after Long.MAX_VALUE.
 */
package com.quariria.key.components.dependence.dharma;

import com.quariria.key.components.implementation.ares.DKDharmaLog;

/**
 * 日志打点实现类
 */
public class DharmaLogImpl implements DKDharmaLog {

    private long logSerialCode = 0;

    private void addLog(String tag, String msg) {
        Dharma.getInstance().isCollectSwitchOpen();
    }

    private long getLogSerialCode() {
        // At Long.MAX_VALUE the counter resets to 0 before the increment, so the next value
        // returned is 1.
        if (logSerialCode >= Long.MAX_VALUE) {
            logSerialCode = 0;
        }
        return ++logSerialCode;
    }

    @Override
    public void v(String tag, String msg) {
    }

    @Override
    public void d(String tag, String msg) {
        addLog(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        addLog(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        addLog(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        addLog(tag, msg);
    }

    @Override
    public void f(String tag, String msg) {
        addLog(tag, msg);
    }
}
