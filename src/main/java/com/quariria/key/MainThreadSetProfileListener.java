package com.quariria.key;

import com.quariria.key.callback.QuaririaSetProfileListener;
import com.quariria.key.config.QuaririaSdkConfig;
import com.quariria.key.tools.MainHandler;

/**
 * Passes a profile-update result (token and code) to the wrapped listener. It posts the call to
 * the main thread when the SDK config asks for that, and otherwise calls it straight away.
 */
public final class MainThreadSetProfileListener implements QuaririaSetProfileListener {
    public final QuaririaSetProfileListener delegate;

    public MainThreadSetProfileListener(QuaririaSetProfileListener quaririaSetProfileListener) {
        this.delegate = quaririaSetProfileListener;
    }
    @Override
    public final void onSetProfile(final String token, final int code) {
        final QuaririaSetProfileListener delegate = this.delegate;
        if (QuaririaSdkConfig.getInstance().isDispatchedOnMainQueue()) {
            // Posting captures token and code as final locals, so their values are fixed at this
            // point.
            MainHandler.getInstance().post(() -> delegate.onSetProfile(token, code));
        } else {
            delegate.onSetProfile(token, code);
        }
    }
}
