package com.quariria.nokeeu.key.config.log;

/**
 * Receives the SDK's log lines and tracked events (set with XKeyApi.setLogListener).
 */
public interface QuaririaLogListener {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void f(String tag, String msg);

    void ditingEvent(int uri, String event);
}
