package com.quariria.jsbridge.bridge;

/**
 * Receives the value a JS handler returns for a call made with QuaririaWebView.callHandler.
 */
public interface OnReturnValue<T> {
    void onValue(T retValue);
}
