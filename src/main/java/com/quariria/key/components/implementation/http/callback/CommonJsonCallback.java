/*
 * Turns an OkHttp reply into a listener call. The callback methods read what they need on the
 * calling thread, then post a UIRunnable to MainHandler so the listener's onSuccess or onFailure
 * runs there. onResponse also stores any Authorization header as the SDK login token before
 * delivery. handleResponse decides the outcome from the JSON body's code field: zero yields an
 * object parsed by Gson into the target class, while any other code or any parse problem yields an
 * OkHttpException.
 */
package com.quariria.key.components.implementation.http.callback;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quariria.key.cache.AccountCache2;
import com.quariria.key.cache.ContextCache;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.key.components.dependence.okhttp.listener.DisposeDataHandle;
import com.quariria.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.MainHandler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 请求返回的结果则是JSON的自定义回调
 */

public class CommonJsonCallback<T> implements Callback {

    /**
     * 错误码的key
     */
    private static final String RESULT_CODE = "code";
    /**
     * 返回的信息
     */
    private static final String ERROR_MSG = "msg";

    /**
     * 成功码
     */
    private static final int RESULT_CODE_VALUE = 0;
    /**
     * 错误码
     */
    private static final int NETWORK_ERROR = 4000;// 网络连接出错
    /**
     * Used both for unparseable bodies and for JSON bodies that lack a code field.
     */
    private static final int JSON_ERROR = 3003;// json解析出错
    /**
     * 错误信息
     */
    private static final String NETWORK_ERROR_MSG = "无可用网络";
    private static final String JSON_ERROR_MSG = "服务端异常";
    private static final String TAG = "CommonJsonCallback";
    /**
     * 将其抽象成为全局变量以统一赋值给对象并统一处理
     */
    private DisposeDataListener mListener;
    /**
     * May be null, in which case a successful body is delivered as the raw string.
     */
    private Class<T> mClass;

    /**
     * 将回调与主线程关联起来
     */
    private Handler mDeliveryHandler;

    /**
     * Copies the listener and the target class out of the handle; the handle itself is not kept.
     */
    public CommonJsonCallback(DisposeDataHandle disposeDataHandle) {
        this.mListener = disposeDataHandle.mListener;
        this.mClass = disposeDataHandle.mClass;
        this.mDeliveryHandler = MainHandler.getInstance();
    }

    /**
     * 未能请求到网络
     *
     * @param call
     * @param ioexception
     */
    @Override
    public void onFailure(Call call, final IOException ioexception) {
        String request;
        try {
            // The request text becomes the error detail for the log; if building it throws, a
            // fixed placeholder is used instead so the failure is still delivered.
            request = call.request().toString();
        } catch (Exception e) {
            e.printStackTrace();
            request = "request fail";
        }
        mDeliveryHandler.post(new UIRunnable("", ioexception, request) {
            @Override
            public void run() {
                // The listener gets NETWORK_ERROR with the IOException's message, or the generic
                // text when the exception is null; the log line is written only after the listener
                // returns.
                mListener.onFailure(new OkHttpException(NETWORK_ERROR, getErrorMsg()));
                logError(getErrorDetail(), ioexception);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String requestStr = "";
        if (response.body() != null) {
            // The body is read into a string here, so only text, not the Response, is handed to
            // the posted runnable; a missing body leaves an empty string, which handleResponse
            // reports as NETWORK_ERROR.
            requestStr = response.body().string();
        }
        String token = response.header("Authorization");
        if (!TextUtils.isEmpty(token)) {
            // The token is saved whatever the body says, so even an error reply that carries the
            // header updates the cached login token.
            AccountCache2.getInstance().setSdkLoginToken(token).onSave(ContextCache.getInstance().getAppContext());
        }
        final String content = requestStr;
        mDeliveryHandler.post(new UIRunnable(content, null, "") {
            @Override
            public void run() {
                handleResponse(getData());
            }
        });
    }

    /**
     * The HTTP status is never consulted; only the body decides. For example, {"code":0,...} is
     * parsed into mClass and goes to onSuccess, {"code":1001,"msg":"x"} calls onFailure with 1001
     * and x, and {"data":1} has no code, so parsed stays null and the preset JSON_ERROR exception
     * is delivered.
     */
    private void handleResponse(String result) {
        if (TextUtils.isEmpty(result)) {
            mListener.onFailure(new OkHttpException(NETWORK_ERROR, NETWORK_ERROR_MSG));
            return;
        }
        LogUtils.v(TAG, "handleResponse() responseContent:" + result);
        Object parsed = null;
        OkHttpException exception = new OkHttpException(JSON_ERROR, JSON_ERROR_MSG);
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has(RESULT_CODE)) {
                final int code = jsonObject.getInt(RESULT_CODE);
                if (code == RESULT_CODE_VALUE) {
                    if (null != mClass) {
                        // CHECKSTYLE:OFF
                        // 不转html
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        parsed = gson.fromJson(result, mClass);
                        // CHECKSTYLE:ON
                    } else {
                        // 未指定解析类型时直接返回原始字符串
                        parsed = result;
                    }
                } else {
                    // If msg is missing, getString throws, and the catch below replaces this with
                    // JSON_ERROR carrying the exception message.
                    exception = new OkHttpException(code, jsonObject.getString(ERROR_MSG));
                }
            }
        } catch (Exception e) {
            exception = new OkHttpException(JSON_ERROR, e.getMessage());
        }
        if (parsed != null) {
            mListener.onSuccess(parsed);
        } else {
            LogUtils.e(TAG, "网络请求时发生异常，" + exception.toString());
            mListener.onFailure(exception);
        }
    }

    private void logError(String errorContent, IOException exception) {
        LogUtils.d(TAG, "onFailure() : " + errorContent + ", error = " + exception.toString());
    }

    /**
     * Carries data captured on the callback thread into the posted task; the base run does
     * nothing, so each post supplies an anonymous subclass that overrides it.
     */
    private class UIRunnable implements Runnable {

        private String data;
        private Exception exception;
        private String errorDetail;

        UIRunnable(String data, Exception exception, String errorDetail) {
            this.data = data;
            this.exception = exception;
            this.errorDetail = errorDetail;
        }

        @Override
        public void run() {

        }

        String getData() {
            return data;
        }

        String getErrorMsg() {
            return exception == null ? "网络请求异常" : exception.getMessage();
        }

        String getErrorDetail() {
            return errorDetail;
        }
    }
}
