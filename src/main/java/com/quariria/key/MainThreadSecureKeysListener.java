package com.quariria.key;

import com.quariria.key.callback.QuaririaGetSecureKeysListener;
import com.quariria.key.config.QuaririaSdkConfig;
import com.quariria.key.tools.MainHandler;

import java.util.List;

/**
 * Passes the secure-key list and result code to the wrapped listener. The call is posted through
 * MainHandler when the SDK config asks for main-queue dispatch, and made directly otherwise.
 */
public final class MainThreadSecureKeysListener implements QuaririaGetSecureKeysListener {
    public final QuaririaGetSecureKeysListener delegate;

    public MainThreadSecureKeysListener(QuaririaGetSecureKeysListener quaririaGetSecureKeysListener) {
        this.delegate = quaririaGetSecureKeysListener;
    }
    @Override
    public final void onGetSecureKeys(final List quaririaGetSecureKeys, final int code) {
        final QuaririaGetSecureKeysListener delegate = this.delegate;
        // The flag is checked for each call, so this wrapper keeps no thread choice of its own.
        if (QuaririaSdkConfig.getInstance().isDispatchedOnMainQueue()) {
            MainHandler.getInstance().post(() -> delegate.onGetSecureKeys(quaririaGetSecureKeys, code));
        } else {
            delegate.onGetSecureKeys(quaririaGetSecureKeys, code);
        }
    }

}
