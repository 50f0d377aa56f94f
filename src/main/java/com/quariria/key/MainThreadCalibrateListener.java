package com.quariria.key;

import com.quariria.key.business.bean.QuaririaCalibrateLocation;
import com.quariria.key.callback.QuaririaCalibrateListener;
import com.quariria.key.config.QuaririaSdkConfig;
import com.quariria.key.tools.MainHandler;

/**
 * Passes a calibration result to the wrapped listener. The call is posted to the main thread
 * through MainHandler when QuaririaSdkConfig asks for main-queue dispatch, and made directly on
 * the current thread otherwise.
 */
public final class MainThreadCalibrateListener implements QuaririaCalibrateListener {
    public final QuaririaCalibrateListener delegate;

    public MainThreadCalibrateListener(QuaririaCalibrateListener quaririaCalibrateListener) {
        this.delegate = quaririaCalibrateListener;
    }
    @Override
    public final void onCalibrateResult(final int code, final QuaririaCalibrateLocation ingeekcalibrateLocation) {
        // The config flag is read for each result, so changing it affects the next callback, not
        // ones already posted.
        final QuaririaCalibrateListener delegate = this.delegate;
        if (QuaririaSdkConfig.getInstance().isDispatchedOnMainQueue()) {
            MainHandler.getInstance().post(
                    () -> delegate.onCalibrateResult(code, ingeekcalibrateLocation)
            );
        } else {
            delegate.onCalibrateResult(code, ingeekcalibrateLocation);
        }
    }
}
