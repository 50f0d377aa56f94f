/*
 * Sends HTTP requests through one shared OkHttp client, each queued asynchronously with 30-second
 * connect, read and write timeouts.
 */
package com.quariria.key.components.dependence.okhttp;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The SDK's one OkHttp client; requests run asynchronously and answer on the given callback.
 */
public final class QuaririaOkHttpClient {

    private static final int TIME_OUT = 30;

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(TIME_OUT, TimeUnit.SECONDS)
            .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
            .build();

    private QuaririaOkHttpClient() {
    }

    /**
     * Returns the enqueued Call so the caller can cancel it. The outcome arrives on the callback
     * on an OkHttp dispatcher thread, not the caller's thread.
     */
    public static Call sendRequest(Request request, Callback callback) {
        Call call = CLIENT.newCall(request);
        call.enqueue(callback);
        return call;
    }
}
