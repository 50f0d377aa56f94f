/*
 * Receives a key's enabled status on success, or an error code.
 */
package com.quariria.key.callback;

public interface QuaririaKeyEnabledStatusListener {
    void onSuccess(int status);

    void onError(int code);
}
