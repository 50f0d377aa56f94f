/*
 * Receives tagged log messages through six severity callbacks, each of which does nothing unless
 * overridden.
 */
package com.quariria.key.config.log;

public class QuaririaLogListener {
    public void v(String tag, String log) {
    }

    public void d(String tag, String log) {
    }

    public void i(String tag, String log) {
    }

    public void w(String tag, String log) {
    }

    public void e(String tag, String log) {
    }

    public void f(String tag, String log) {
    }
}
