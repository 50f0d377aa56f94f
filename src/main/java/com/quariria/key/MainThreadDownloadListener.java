package com.quariria.key;

import com.quariria.key.callback.QuaririaDownloadSecureKeyListener;
import com.quariria.key.config.QuaririaSdkConfig;
import com.quariria.key.tools.MainHandler;

import java.util.List;

/**
 * Passes the download result and its key list to the wrapped listener. It posts the call to the
 * main thread when the SDK config asks for main-queue dispatch, and otherwise calls it at once on
 * the delivering thread.
 */
public final class MainThreadDownloadListener implements QuaririaDownloadSecureKeyListener {
    public final QuaririaDownloadSecureKeyListener delegate;

    public MainThreadDownloadListener(QuaririaDownloadSecureKeyListener quaririaDownloadSecureKeyListener) {
        this.delegate = quaririaDownloadSecureKeyListener;
    }
    @Override
    public final void onDownloadSecureKey(final List quaririaSecureKey, final int code) {
        // The list is handed over as received, so a posted call sees any later changes made to it.
        final QuaririaDownloadSecureKeyListener delegate = this.delegate;
        if (QuaririaSdkConfig.getInstance().isDispatchedOnMainQueue()) {
            MainHandler.getInstance().post(() -> delegate.onDownloadSecureKey(quaririaSecureKey, code));
        } else {
            delegate.onDownloadSecureKey(quaririaSecureKey, code);
        }
    }
}
