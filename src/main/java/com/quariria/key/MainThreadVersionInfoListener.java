package com.quariria.key;

import com.quariria.key.config.QuaririaSdkConfig;
import com.quariria.key.config.QuaririaVersionInfo;
import com.quariria.key.listener.QuaririaVersionInfoListener;
import com.quariria.key.tools.MainHandler;

/**
 * Passes a server version lookup's result and code to the wrapped listener. The call runs on the
 * main thread when QuaririaSdkConfig asks for main-queue dispatch, and on the calling thread
 * otherwise.
 */
public final class MainThreadVersionInfoListener implements QuaririaVersionInfoListener {
    public final QuaririaVersionInfoListener delegate;

    public MainThreadVersionInfoListener(QuaririaVersionInfoListener quaririaVersionInfoListener) {
        this.delegate = quaririaVersionInfoListener;
    }
    @Override
    public final void onGetVersionInfo(final QuaririaVersionInfo quaririaVersionInfo, final int code) {

        final QuaririaVersionInfoListener delegate = this.delegate;
        if (QuaririaSdkConfig.getInstance().isDispatchedOnMainQueue()) {
            // When posting, the version info object is handed over as is and read later on the
            // main thread.
            MainHandler.getInstance().post(() -> delegate.onGetVersionInfo(quaririaVersionInfo, code));
        } else {
            delegate.onGetVersionInfo(quaririaVersionInfo, code);
        }
    }
}
