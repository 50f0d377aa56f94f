package com.quariria.key;

import com.quariria.key.callback.QuaririaGetProfileListener;
import com.quariria.key.config.QuaririaSdkConfig;
import com.quariria.key.tools.MainHandler;

import java.util.Map;

/**
 * Passes profile results (token JSON, profile map and code) to the wrapped listener. Depending on
 * the SDK config flag, the call is posted to the main thread or made directly.
 */
public final class MainThreadProfileListener implements QuaririaGetProfileListener {
    public final QuaririaGetProfileListener delegate;

    public MainThreadProfileListener(QuaririaGetProfileListener quaririaGetProfileListener) {
        this.delegate = quaririaGetProfileListener;
    }
    @Override
    public final void onGetProfile(final String tokenJson, final Map personaProfile, final int code) {
        final QuaririaGetProfileListener delegate = this.delegate;
        // With posting, the listener runs later, after this method has returned, so callers cannot
        // rely on it having run by then.
        if (QuaririaSdkConfig.getInstance().isDispatchedOnMainQueue()) {
            MainHandler.getInstance().post(() -> delegate.onGetProfile(tokenJson, personaProfile, code));
        } else {
            delegate.onGetProfile(tokenJson, personaProfile, code);

        }
    }

}
