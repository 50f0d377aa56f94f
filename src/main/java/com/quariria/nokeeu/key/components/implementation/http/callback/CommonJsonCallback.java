/*
 * Acts as an OkHttp callback that turns transport results into calls on a DisposeDataListener. The
 * listener call is posted through the MainHandler instance. onResponse reads the body and stores
 * any Authorization response header as the new SDK login token before posting. handleResponse then
 * decodes the JSON envelope. A "code" of 0 gives success, either as a Gson object of the target
 * class or as the raw string. Any other code, a missing code, or a parse error becomes an
 * OkHttpException. The HTTP status itself is not checked.
 */
package com.quariria.nokeeu.key.components.implementation.http.callback;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quariria.nokeeu.key.cache.AccountCache;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.nokeeu.key.components.dependence.okhttp.listener.DisposeDataHandle;
import com.quariria.nokeeu.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.global.SDKContext;
import com.quariria.nokeeu.key.tools.MainHandler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 自定义的Json回调类，处理响应码
 */
public class CommonJsonCallback<T> implements Callback {
    /**
     * 4000 covers transport failures and empty bodies. 3003 covers bodies with no code and parse
     * exceptions.
     */
    private final static int NETWORK_ERROR = 4000;
    private final static String NETWORK_ERROR_MSG = "无可用网络";

    private final static int JSON_ERROR = 3003;
    private final static String JSON_ERROR_MSG = "服务端异常";


    private DisposeDataListener mListener;
    private Class<T> mClass;
    private Handler mDeliveryHandler;

    private static final String RESULT_CODE = "code";
    private static final int RESULT_CODE_VALUE = 0;
    private static final String ERROR_MSG = "msg";
    private static final String TAG = "CommonJsonCallback";

    /**
     * A null class in the handle makes a successful response be delivered as the raw JSON string.
     */
    public CommonJsonCallback(DisposeDataHandle handle) {
        this.mListener = handle.mListener;
        this.mClass = handle.mClass;
        this.mDeliveryHandler = MainHandler.getInstance();
    }

    @Override
    public void onFailure(final Call call, final IOException ioexception) {
        String errorDetail;
        // The request's toString is only used as log detail. If building it throws, the fixed text
        // is used instead.
        try {
            errorDetail = call.request().toString();
        } catch (Exception e) {
            e.printStackTrace();
            errorDetail = "request fail";
        }
        // The listener receives 4000 with the IOException's message, which can itself be null.
        mDeliveryHandler.post(new UIRunnable("", ioexception, errorDetail) {
            @Override
            public void run() {
                mListener.onFailure(new OkHttpException(NETWORK_ERROR, getErrorMsg()));
                logError(getErrorDetail(), ioexception);
            }
        });
    }

    /**
     * @param response services response networkData
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String responseContent = "";
        if (response.body() != null) {
            // The body is read on the callback's own thread before posting, because the posted
            // task only gets this string.
            responseContent = response.body().string();
        }
        String token = response.header("Authorization");
        // The token is saved before the listener runs, so a handler that starts a new request
        // already sees the refreshed token.
        if (!TextUtils.isEmpty(token)) {
            AccountCache.getInstance().setSdkLoginToken(token).onSave(SDKContext.get());
        }
        mDeliveryHandler.post(new UIRunnable(responseContent, null, "") {
            @Override
            public void run() {
                handleResponse(getData());
            }
        });
    }

    /**
     * The base run does nothing. Each use overrides run in an anonymous subclass and reads the
     * captured values through these getters.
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

        public void run() {

        }

        String getData() {
            return data;
        }

        String getErrorDetail() {
            return errorDetail;
        }

        String getErrorMsg() {
            return null == exception ? "网络请求异常" : exception.getMessage();
        }
    }


    /**
     * Examples: {"code":0} with a target class gives a Gson object; {"code":12,"msg":"x"} gives
     * failure 12 "x"; {"data":1} gives 3003; "abc" throws JSONException and gives 3003 with that
     * exception's message.
     */
    private void handleResponse(String responseContent) {
        if (TextUtils.isEmpty(responseContent)) {
            mListener.onFailure(new OkHttpException(NETWORK_ERROR, NETWORK_ERROR_MSG));
            return;
        }
        LogUtils.v(TAG, "handleResponse() responseContent:" + responseContent);
        Object result = null;
        OkHttpException e = new OkHttpException(JSON_ERROR, JSON_ERROR_MSG);
        try {
            JSONObject json = new JSONObject(responseContent);
            if (json.has("code")) {
                if (json.getInt("code") == 0) {
                    if (mClass != null) {
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        result = gson.fromJson(responseContent, mClass);
                    } else {
                        // no target class: deliver the raw response string
                        result = responseContent;
                    }
                } else {
                    // If "msg" is absent, getString throws, and the catch turns this into 3003
                    // with the JSON exception's message.
                    e = new OkHttpException(json.getInt("code"), json.getString("msg"));
                    result = null;
                }
            } else {
                result = null;
            }
        } catch (Exception e2) {
            e = new OkHttpException(JSON_ERROR, e2.getMessage());
            result = null;
        }
        // When result is null, e holds whichever error was assigned last, or the default 3003 if
        // none was.
        if (result != null) {
            mListener.onSuccess(result);
        } else {
            LogUtils.e(TAG, new StringBuilder("网络请求时发生异常，").append(e.toString()).toString());
            mListener.onFailure(e);
        }
    }

    /**
     * Failures are logged at debug level with the request description and the IOException.
     */
    private void logError(String errorDetail, IOException e) {
        StringBuilder sb = new StringBuilder();
        sb.append("onFailure() : ").append(errorDetail).append(", ");
        sb.append("error = ").append(e.toString());
        LogUtils.d(TAG, sb.toString());
    }
}
