package com.quariria.key.components.implementation.ares;

/**
 * A sink for the SDK's log lines, one method per level.
 */
public interface DKDharmaLog {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void f(String tag, String msg);
}
