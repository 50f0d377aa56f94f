package com.quariria.key.callback;

/**
 * The interface Quariria init listener.
 */

public interface QuaririaInitListener {
    /**
     * On init.
     *
     * @param code The result code
     */
    void onInit(int code);
}
