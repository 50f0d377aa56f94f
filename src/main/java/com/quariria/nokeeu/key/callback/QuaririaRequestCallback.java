package com.quariria.nokeeu.key.callback;

import java.util.Map;

/**
 * Result of a request sent through the app's {@link com.quariria.nokeeu.key.proxy.QuaririaSDKNetworkProxy}.
 */
public interface QuaririaRequestCallback {
    void onSuccess(Map<String, String> headerMap, String jsonString);

    void onError(Exception exception);
}
