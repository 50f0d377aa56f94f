package com.quariria.key;

import com.quariria.key.callback.QuaririaInitListener;
import com.quariria.key.config.QuaririaSdkConfig;
import com.quariria.key.tools.MainHandler;

/**
 * Passes an initialization result code to the wrapped listener. The call runs on the main thread
 * when the SDK config asks for it, and directly otherwise.
 */
public final class MainThreadInitListener implements QuaririaInitListener {
    public final QuaririaInitListener delegate;

    public MainThreadInitListener(QuaririaInitListener quaririaInitListener) {
        this.delegate = quaririaInitListener;
    }

    @Override
    public final void onInit(final int code) {
        // The local copy is what the posted lambda captures.
        final QuaririaInitListener delegate = this.delegate;
        if (QuaririaSdkConfig.getInstance().isDispatchedOnMainQueue()) {
            MainHandler.getInstance().post(() -> delegate.onInit(code));
        } else {
            delegate.onInit(code);
        }
    }
}
