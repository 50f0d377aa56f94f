/*
 * Turns OkHttp results into listener callbacks. onFailure and onResponse run on OkHttp's thread
 * and hand their work to the main-thread handler through UIRunnable, where handleResponse parses
 * the body. Plain responses are read directly. When the request is marked for encryption, the
 * "data" field is first checked by signCheck against the response's MAC header and then opened by
 * decryptData; both reuse the nonce and timestamp that the request sent in its headers. A "code"
 * of 0 yields onSuccess with either the raw JSONObject or a Gson object of mClass, and anything
 * else ends in onFailure with an OkHttpException.
 */
package com.quariria.key.components.implementation.http.callback;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.key.components.dependence.okhttp.listener.DisposeDataHandle;
import com.quariria.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.key.components.implementation.http.request.BaseRequest;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.ByteTools;
import com.quariria.key.tools.MainHandler;
import com.quariria.key.util.Base64Utils;
import com.quariria.key.util.RSAUtil;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 功能描述：json返回类
 */
public class ResponseCallback<T> implements Callback {

    private static final String TAG = "CommonJsonCallback";

    private static final String RESULT_CODE = "code";

    private static final int ACCESSTOKEN_ERROR = 100006;

    /**
     * Result code that marks success. Any other value is turned into an OkHttpException carrying
     * the server's code and "msg".
     */
    private static final int RESULT_CODE_VALUE = 0;

    /**
     * Key of the Base64 ciphertext in an encrypted response. When it is absent, handleResponse
     * reports the outer code and message instead.
     */
    private static final String DATA_CODE = "data";

    private static final String ERROR_MSG = "msg";

    /**
     * Code given to the listener when the transport fails or the body is null or empty. In the
     * transport case the message is the IOException's, not NETWORK_ERROR_MSG.
     */
    private static final int NETWORK_ERROR = 4000;

    private static final String NETWORK_ERROR_MSG = "无可用网络";

    /**
     * Default failure code. It is used when no result was built and no server code replaced it,
     * and for any exception thrown during handling, carrying that exception's message.
     */
    private static final int JSON_ERROR = 3003;

    private static final String JSON_ERROR_MSG = "服务端异常";

    /**
     * 结果回调
     */
    private DisposeDataListener mListener;

    /**
     * 将其转换成指定的泛型类型
     */
    private Class<T> mClass;

    /**
     * 用于在主线程执行的调度器
     */
    private Handler mDeliveryHandler;

    /**
     * Headers that went out with the request. The nonce and timestamp are read back from this map,
     * so it must be the map actually sent; otherwise decryption and the MAC check work on
     * different inputs.
     */
    private HashMap<String, String> requestHeader;

    /**
     * Chooses the plain or encrypted path in handleResponse and supplies the vehicle id.
     * handleResponse dereferences it without a null check, so a null request throws inside the try
     * and ends as a JSON_ERROR failure.
     */
    BaseRequest request;

    /**
     * Used only as a label in log lines.
     */
    String requestMethod;

    public ResponseCallback(final DisposeDataHandle handle,
                            final HashMap<String, String> header,
                            BaseRequest request,
                            String requestMethod) {
        this.mListener = handle.mListener;
        this.mClass = handle.mClass;
        // Deliveries go through the shared main-thread handler, so the listener calls made from
        // handleResponse and from onFailure happen on that thread.
        this.mDeliveryHandler = MainHandler.getInstance();
        requestHeader = header;
        this.request = request;
        this.requestMethod = requestMethod;
    }

    /**
     * Decrypts a Base64 "data" field. The key input is the vehicle id from getVehicleId, and the
     * nonce is the hex "x-quariria-nonce" value that went out in the request header. The plain bytes
     * are returned as ASCII text.
     */
    private String decryptData(String data) {
        String nonceHex = requestHeader.get("x-quariria-nonce");
        final String vehicleId = getVehicleId();
        DKTAHelper2.getInstance();
        byte[] nonce = ByteTools.hexStringToBytes(nonceHex);
        byte[] dataBytes = RSAUtil.base642Byte(data);
        byte[] resultDecrypt = DKTAHelper2.decryptData(vehicleId, nonce, dataBytes, false);
        // handleResponse treats an empty string from here as a decryption failure.
        return ByteTools.byteToASCIIString(resultDecrypt);
    }

    /**
     * Returns the request's id only when the request exists, is marked for encryption and has a
     * non-empty id; otherwise it returns an empty string. That value is the key input for both the
     * MAC and decryption. getVehicleId is virtual, so a GetCalibrationDataRequest supplies its own
     * overriding field here.
     */
    private String getVehicleId() {
        String vehicleId = "";
        if (request != null && request.isNeedEncrypt()) {
            if (!TextUtils.isEmpty(request.getVehicleId())) {
                vehicleId = request.getVehicleId();
            }
        }
        return vehicleId;
    }

    // 统一处理返回数据
    private void handleResponse(final Response response,
                                String result) throws IOException {
        // Starts as the generic server error, so any path that leaves dataResult null without
        // setting a specific error still reports JSON_ERROR. Decrypted JSON without a "code" key
        // is one such path.
        OkHttpException okHttpException = new OkHttpException(JSON_ERROR, JSON_ERROR_MSG);
        T dataResult = null;
        try {
            JSONObject resultObject = new JSONObject(result);
            // Plain path: the body itself carries "code", "msg" and the payload. For example,
            // {"code":5,"msg":"x"} fails with code 5 and message x, and a missing "msg" throws and
            // becomes JSON_ERROR.
            if (!request.isNeedEncrypt()) {
                if (resultObject.getInt(RESULT_CODE) == RESULT_CODE_VALUE) {
                    if (mClass == null) {
                        // The cast is unchecked, so no type check happens at this point.
                        dataResult = (T) resultObject;
                    } else {
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        // Gson maps the entire body onto mClass, not just a data field.
                        dataResult = gson.fromJson(result, mClass);
                    }
                } else {
                    okHttpException = new OkHttpException(resultObject.getInt(RESULT_CODE),
                            resultObject.getString(ERROR_MSG));
                }
            } else {
                // Encrypted path: the signature is checked before decrypting. Each failure reports
                // the outer object's "code" and "msg", and reading those keys throws, ending as
                // JSON_ERROR, when they are absent.
                if (resultObject.has(DATA_CODE)) {
                    String data = resultObject.getString(DATA_CODE);
                    if (signCheck(getVehicleId(), response.headers(), data)) {
                        String resultDecrypt = decryptData(data);
                        if (!TextUtils.isEmpty(resultDecrypt)) {
                            LogUtils.d(TAG, requestMethod);
                            JSONObject jsonObject =
                                    new JSONObject(resultDecrypt);
                            if (jsonObject.has(RESULT_CODE)) {
                                if (jsonObject.getInt(RESULT_CODE) == RESULT_CODE_VALUE) {
                                    if (mClass == null) {
                                        dataResult = (T) jsonObject;
                                    } else {
                                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                                        // Gson parses the decrypted text here, not the outer body.
                                        dataResult = gson.fromJson(resultDecrypt, mClass);
                                    }
                                } else {
                                    okHttpException = new OkHttpException(jsonObject.getInt(RESULT_CODE),
                                            jsonObject.getString(ERROR_MSG));
                                }
                            }
                        } else {
                            LogUtils.e(TAG, "响应值解密失败：" + requestMethod + "\n" + resultDecrypt);
                            okHttpException = new OkHttpException(resultObject.getInt(RESULT_CODE),
                                    resultObject.getString(ERROR_MSG));
                        }
                    } else {
                        LogUtils.e(TAG, "响应值验证签名失败：" + requestMethod + "\n" + data);
                        okHttpException = new OkHttpException(resultObject.getInt(RESULT_CODE),
                                resultObject.getString(ERROR_MSG));
                    }
                } else {
                    okHttpException = new OkHttpException(resultObject.getInt(RESULT_CODE),
                            resultObject.getString(ERROR_MSG));
                }
            }
        } catch (final Exception e) {
            okHttpException = new OkHttpException(JSON_ERROR, e.getMessage());
        }
        // One listener call is made per handled response: onSuccess when a result was built,
        // otherwise onFailure with the last error recorded.
        if (dataResult != null) {
            mListener.onSuccess(dataResult);
        } else {
            LogUtils.e(TAG, "网络请求时发生异常，" + requestMethod + "\n" + okHttpException.toString());
            mListener.onFailure(okHttpException);
        }
    }

    /**
     * 此时还在非主线程中，实现父类中的方法
     *
     * @param e 异常
     */
    @Override
    public void onFailure(Call call, final IOException e) {
        //交付给UI
        // 这里的result 是一个包含请求方法 参数 url的字符串报告
        String result;
        // Builds a text report of the failed request for the log. If reading it throws, a fixed
        // text is used instead.
        try {
            result = call.request().toString();
        } catch (Exception callException) {
            callException.printStackTrace();
            result = "request fail";
        }
        // The listener receives NETWORK_ERROR with the IOException's message, and the log line is
        // written after the callback returns.
        mDeliveryHandler.post(new UIRunnable(null, e, result) {
            @Override
            public void run() {
                mListener.onFailure(new OkHttpException(NETWORK_ERROR, getErrorMsg()));
                logError(getResult(), e);
            }
        });

    }

    private void logError(String msg, IOException e) {
        LogUtils.d("CommonJsonCallback", "onFailure() : " + msg + ", error = " + e.toString());
    }

    /**
     * 此时还在非主线程中
     *
     * @param response 相应请求
     */
    @Override
    public void onResponse(final Call call, final Response response) throws IOException {
        // A null response and an empty body both end as NETWORK_ERROR. Unlike the other outcomes,
        // these listener calls are made directly on OkHttp's thread and are not posted to the
        // main-thread handler.
        if (response == null) { //网络请求异常
            mListener.onFailure(new OkHttpException(NETWORK_ERROR, NETWORK_ERROR_MSG));
            return;
        }

        String result = "";
        // The body is read here, off the main thread, because ResponseBody.string() performs I/O
        // and can be consumed only once. The text is carried into the runnable, while the Response
        // itself stays available for its headers.
        if (response.body() != null) {
            result = response.body().string();
        }

        if (TextUtils.isEmpty(result)) {
            mListener.onFailure(new OkHttpException(NETWORK_ERROR, NETWORK_ERROR_MSG));
            return;
        }

        final String finalResult = result;

        mDeliveryHandler.post(new UIRunnable(response, null, finalResult) {
            @Override
            public void run() {
                // An IOException here is only printed, and the listener is not notified.
                try {
                    handleResponse(getData(), getResult());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Carries the response, the exception and the body text from OkHttp's thread to the main
     * thread. Its own run does nothing, so each caller posts an anonymous subclass that overrides
     * it.
     */
    private class UIRunnable implements Runnable {
        private Response data;
        private Exception exception;
        private String result;

        UIRunnable(Response data, Exception exception, String result) {
            this.data = data;
            this.exception = exception;
            this.result = result;
        }

        Response getData() {
            return data;
        }

        /**
         * Falls back to a fixed message when no exception was stored, as in the response path.
         */
        String getErrorMsg() {
            if (exception == null) {
                return "网络请求异常";
            }
            return exception.getMessage();
        }

        String getResult() {
            return result;
        }

        public void run() {
        }
    }

    /**
     * The MAC input is the Base64-decoded data followed by the bytes of the request's
     * "x-quariria-timestamp" header. For example, 3 data bytes and a 10-character timestamp give 13
     * bytes. The result is compared as lowercase hex with the "x-quariria-signvalue" response
     * header. A missing header throws, and the caller reports that as JSON_ERROR.
     */
    public boolean signCheck(String vehicleId,
                             final Headers headers,
                             String data) {
        // The header value is lowercased, and the computed hex is lowercased too, so the
        // comparison ignores case.
        String vehicleSignValue = headers.get("x-quariria-signvalue").toLowerCase();
        String keyTimestamp = requestHeader.get("x-quariria-timestamp");
        byte[] encryptData = Base64Utils.decode(data);
        // getBytes uses the platform default charset.
        byte[] timestamp = keyTimestamp.getBytes();
        // The order, data then timestamp, must match the input the server signed; swapping the
        // order changes the MAC.
        byte[] checkResult = new byte[encryptData.length + timestamp.length];
        System.arraycopy(encryptData, 0, checkResult, 0, encryptData.length);
        System.arraycopy(timestamp, 0, checkResult, encryptData.length, timestamp.length);
        DKTAHelper2.getInstance();
        byte[] cloudSignValue = DKTAHelper2.computeMac(vehicleId, checkResult);
        String cloudSignVehicleStr = ByteTools.hexBytes2String(cloudSignValue).toLowerCase();
        return cloudSignVehicleStr.equals(vehicleSignValue);
    }
}
