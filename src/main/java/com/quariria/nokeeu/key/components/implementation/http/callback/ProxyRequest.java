/*
 * Handles results for requests sent through a QuaririaRequestCallback rather than an OkHttp
 * callback. getCallback exposes one callback per instance, and its results are posted through the
 * MainHandler instance to a DisposeDataListener. On success, an Authorization entry in the
 * returned header map becomes the new SDK login token, and then the JSON envelope is decoded much
 * as in CommonJsonCallback. The differences are here: exceptions while decoding give -3, a null
 * Gson result gives 3003, and Gson is used with its default settings.
 */
package com.quariria.nokeeu.key.components.implementation.http.callback;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quariria.nokeeu.key.cache.AccountCache;
import com.quariria.nokeeu.key.callback.QuaririaRequestCallback;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.nokeeu.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.global.SDKContext;
import com.quariria.nokeeu.key.tools.MainHandler;

import java.util.Map;

import org.json.JSONObject;

public class ProxyRequest<T> {

    private final static int NETWORK_ERROR = 4000;
    private final static String NETWORK_ERROR_MSG = "无可用网络";

    private final static int JSON_ERROR = 3003;
    private final static String JSON_ERROR_MSG = "服务端异常";

    /**
     * This code is reported for any exception thrown while decoding or delivering the response.
     */
    private final static int OTHER_ERROR = -3;

    private DisposeDataListener mListener;
    private Class<T> mClass;
    private Handler mDeliveryHandler;

    private static final String RESULT_CODE = "code";
    private static final int RESULT_CODE_VALUE = 0;
    private static final String ERROR_MSG = "msg";

    /**
     * Both paths post to the handler, so the listener is never called on the thread that reports
     * the result.
     */
    private final QuaririaRequestCallback callback = new QuaririaRequestCallback() {
        @Override
        public void onError(final Exception exception) {
            mDeliveryHandler.post(new UIRunnable("", exception) {
                @Override
                public void run() {
                    mListener.onFailure(new OkHttpException(NETWORK_ERROR, getErrorMsg()));
                }
            });
        }

        @Override
        public void onSuccess(Map<String, String> headerMap, String jsonString) {
            // A null header map yields "", so no token is saved. The lookup is an exact-case key
            // in a plain Map, so a key spelled "authorization" is not found.
            final String token = headerMap != null ? headerMap.get("Authorization") : "";
            if (!TextUtils.isEmpty(token)) {
                AccountCache.getInstance().setSdkLoginToken(token).onSave(SDKContext.get());
            }
            mDeliveryHandler.post(new UIRunnable(jsonString, null) {
                @Override
                public void run() {
                    handleResponse(getData());
                }
            });
        }
    };

    /**
     * The base run does nothing. The anonymous subclasses in the callback supply the real work.
     */
    private class UIRunnable implements Runnable {
        private String data;
        private Exception exception;

        UIRunnable(String data, Exception exception) {
            this.data = data;
            this.exception = exception;
        }

        public void run() {

        }

        public String getData() {
            return data;
        }

        public String getErrorMsg() {
            return null == exception ? "网络请求异常" : exception.getMessage();
        }
    }

    /**
     * A null clazz makes success deliver the raw JSON string instead of a parsed object.
     */
    public ProxyRequest(DisposeDataListener listener, Class<T> clazz) {
        this.mListener = listener;
        this.mClass = clazz;
        this.mDeliveryHandler = MainHandler.getInstance();
    }


    private void handleResponse(String responseContent) {
        if (TextUtils.isEmpty(responseContent)) {
            mListener.onFailure(new OkHttpException(NETWORK_ERROR, NETWORK_ERROR_MSG));
            return;
        }
        // Empty or null content short-circuits to 4000 before any parsing.
        LogUtils.v(this, "handleResponse() responseContent:" + responseContent);
        try {
            JSONObject json = new JSONObject(responseContent);
            if (json.has(RESULT_CODE)) {
                if (json.getInt(RESULT_CODE) == RESULT_CODE_VALUE) {
                    //反射为空则直接返回String
                    if (null == mClass) {
                        mListener.onSuccess(responseContent);
                    } else {
                        //对于成功获取到的json直接解析
                        Object obj = new Gson().fromJson(responseContent, mClass);
                        // Gson can return null, for example for a body that is the JSON literal
                        // null, which is treated as 3003.
                        if (obj != null)
                            mListener.onSuccess(obj);
                        else
                            mListener.onFailure(new OkHttpException(JSON_ERROR, JSON_ERROR_MSG));
                    }

                } else
                    mListener.onFailure(new OkHttpException(json.getInt(RESULT_CODE), json.getString(ERROR_MSG)));
            } else {
                // A body that is valid JSON but has no "code" field is reported as 3003.
                mListener.onFailure(new OkHttpException(JSON_ERROR, JSON_ERROR_MSG));
            }
        } catch (Exception e) {
            // The listener calls sit inside this try, so an exception thrown by the listener's
            // onSuccess also ends here and leads to a -3 onFailure.
            mListener.onFailure(new OkHttpException(OTHER_ERROR, e.getMessage()));
            LogUtils.e(this, e);
        }

    }

    /**
     * Returns the same callback instance on every call.
     */
    public QuaririaRequestCallback getCallback() {
        return callback;
    }
}
