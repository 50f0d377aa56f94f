package com.quariria.key.callback;

/**
 * The interface Quariria listener.
 */

public interface QuaririaListener {
    /**
     * On success.
     */
    void onSuccess();

    /**
     * On error.
     *
     * @param code the code
     */
    void onError(int code);
}
