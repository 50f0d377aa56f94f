/*
 * Fetches a strategy document by HTTP GET through the shared OkHttp client and parses the reply
 * body with Gson into a StrategyBean. The parsed bean is then posted to the main thread, where the
 * caller's callback receives it. A network failure or an unparseable body is logged and ends the
 * request. An empty result ends it silently. In all of these cases the callback is never called.
 */
package com.quariria.nokeeu.key.components.dependence.dharma.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quariria.key.components.implementation.http.response.bean.StrategyBean;
import com.quariria.nokeeu.key.components.dependence.okhttp.QuaririaOkHttpClient;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.tools.MainHandler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the collection strategy (a StrategyBean as JSON) from the configuration address.
 */
public class DMStrategyGetter {
    private static final String TAG = "DMStrategyGetter";

    public interface StrategyCallBack {
        void onStrategyResult(StrategyBean strategyBean);
    }

    /**
     * The callback runs on the main thread, and only for a readable strategy.
     */
    public void loadStrategy(String url, final StrategyCallBack callBack) {
        // An empty URL or a missing callback returns before any request is sent, so nothing is
        // logged and no callback follows.
        if (TextUtils.isEmpty(url) || callBack == null) {
            return;
        }
        Request request = new Request.Builder().url(url).get().build();
        QuaririaOkHttpClient.sendRequest(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(TAG, "load strategy failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A missing body is read as an empty string. Gson turns empty input into null,
                // which the null check below catches.
                String body = response.body() == null ? "" : response.body().string();
                final StrategyBean bean;
                try {
                    bean = new Gson().fromJson(body, StrategyBean.class);
                } catch (JsonSyntaxException e) {
                    LogUtils.e(TAG, "strategy unreadable: " + e.getMessage());
                    return;
                }
                if (bean == null) {
                    return;
                }
                // OkHttp runs this callback on a background thread, so delivery is posted to the
                // main thread. The bean is final so that the Runnable can capture it.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onStrategyResult(bean);
                    }
                });
            }
        });
    }
}
