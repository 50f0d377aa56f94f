/*
 * Adapts the engine's install callback to the app's StatusCallback for
 * SecurityEngineBridge.installTa: engine success calls onDone and an engine error calls onStatus
 * with the error's code.
 */
package com.quariria.key.security.bridge.impl;

import com.quariria.key.callback2.StatusCallback;
import com.quariria.security.callback.OperationCallback;
import com.quariria.security.error.CodeException;

final class InstallCallbackAdapter implements OperationCallback {
    private StatusCallback callback;

    InstallCallbackAdapter(StatusCallback statusCallback) {
        callback = statusCallback;
    }

    @Override
    public final void onSuccess() {
        callback.onDone();
    }

    @Override
    public final void onError(CodeException error) {
        callback.onStatus(error.getCode());
    }
}
