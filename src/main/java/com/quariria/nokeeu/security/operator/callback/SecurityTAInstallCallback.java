/*
 * Receives the outcome of a TA install: completion, or a TAException describing the failure.
 */
package com.quariria.nokeeu.security.operator.callback;

import com.quariria.nokeeu.security.operator.exception.TAException;

public interface SecurityTAInstallCallback {
    void onFinish();

    void onError(TAException e);
}
