package com.quariria.nokeeu.key.proxy;

import com.quariria.nokeeu.key.callback.QuaririaRequestCallback;

import java.util.HashMap;

/**
 * Lets the app carry the SDK's requests over its own network stack.
 */
public interface QuaririaSDKNetworkProxy {
    void onProxyRequest(String url, String method, HashMap<String, String> headers, String body, QuaririaRequestCallback callback);
}
