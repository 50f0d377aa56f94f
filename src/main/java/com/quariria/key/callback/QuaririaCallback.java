package com.quariria.key.callback;

import com.quariria.key.exception.QuaririaException;

/**
 * Result of an SDK call that returns no data.
 */
public interface QuaririaCallback {

    void onSuccess();

    void onError(QuaririaException e);
}
