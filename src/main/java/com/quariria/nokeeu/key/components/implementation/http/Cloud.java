/*
 * Sends POST requests for login, logout, vehicle binding and listing, user registration, key
 * download and RTC search, each to a fixed path joined onto GlobalConfiguration.hostUrl. Every
 * public method passes its path, the request object's toString output as the body, the caller's
 * listener and a response class to the single private getRequest. That method builds headers with
 * RequestHelper.generateXHeaders, assembles an OkHttp request and hands it to
 * QuaririaOkHttpClient. Every method returns void, so results reach the caller only through the
 * listener.
 */
package com.quariria.nokeeu.key.components.implementation.http;

import android.text.TextUtils;

import com.quariria.nokeeu.key.components.dependence.okhttp.QuaririaOkHttpClient;
import com.quariria.nokeeu.key.components.dependence.okhttp.listener.DisposeDataHandle;
import com.quariria.nokeeu.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.nokeeu.key.components.implementation.http.callback.CommonJsonCallback;
import com.quariria.nokeeu.key.components.implementation.http.request.XBindSNRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.XDownloadKeyRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.XRTCOptionalRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.XRTCRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.XRegisterUserRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.XRegisterVehicleRequest;
import com.quariria.nokeeu.key.components.implementation.http.response.XBaseResponse;
import com.quariria.key.components.implementation.http.response.XBindSNResponse;
import com.quariria.key.components.implementation.http.response.XDownloadKeyResponse;
import com.quariria.key.components.implementation.http.response.XRTCOptionResponse;
import com.quariria.key.components.implementation.http.response.XRTCResponse;
import com.quariria.key.components.implementation.http.response.XRegisterUserResponse;
import com.quariria.key.components.implementation.http.response.XRegisterVehicleResponse;
import com.quariria.key.components.implementation.http.response.XVehicleListResponse;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.DKString;
import com.quariria.key.xplan.config.GlobalConfiguration;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

/**
 * Static helpers that POST to paths under GlobalConfiguration.hostUrl. Each public method pairs
 * one path with the response class the reply is parsed into. Unlike RequestCenter, there is no
 * proxy route: every call goes through QuaririaOkHttpClient.
 */
public class Cloud {
    /**
     * The body is whatever XRegisterVehicleRequest.toString returns, so that method must produce
     * the JSON the server expects. The same holds for every request type used below.
     */
    public static void bindVehicleByPin(XRegisterVehicleRequest registerRequest, DisposeDataListener listener) {
        getRequest("vehicle/role/bind/pin", registerRequest.toString(), listener, XRegisterVehicleResponse.class);
    }

    public static void bindVehicleBySn(XBindSNRequest request, DisposeDataListener listener) {
        getRequest("vehicle/role/bind/sn", request.toString(), listener, XBindSNResponse.class);
    }

    public static void downloadKey(XDownloadKeyRequest keyRequest, DisposeDataListener listener) {
        getRequest("key/a/v1/key/download", keyRequest.toString(), listener, XDownloadKeyResponse.class);
    }

    /**
     * Builds a POST, not a GET. The uri is appended to hostUrl with no separator, and none of the
     * paths here start with a slash, so hostUrl must end with one for the URLs to be well formed.
     */
    private static <T> void getRequest(String uri,
                                       String requestBody,
                                       DisposeDataListener listener,
                                       Class<T> responseClass) {
        // For a hostUrl that ends in a slash, login posts to that base followed directly by
        // key/a/v1/user/login.
        String hostUrl = GlobalConfiguration.hostUrl + uri;
        // The URL goes through DKString.captchaString before logging; of the body only its length
        // is logged.
        LogUtils.d(Cloud.class, new StringBuilder("hostUrl = [")
                .append(DKString.captchaString(hostUrl)).append("], body length = ")
                .append(requestBody == null ? 0 : requestBody.length()).toString());

        // Takes no caller data, unlike RequestCenter, which builds its headers from a mobile
        // value. Every call from this class therefore gets headers built the same way.
        HashMap<String, String> headers = RequestHelper.generateXHeaders();

        Request.Builder builder = new Request.Builder()
                .url(hostUrl);

        // OkHttp's post needs a non-null body, so a null or empty requestBody sends
        // Util.EMPTY_REQUEST instead. login, logout and queryVehicleList always take this branch
        // because they pass an empty string.
        if (TextUtils.isEmpty(requestBody)) {
            builder.post(Util.EMPTY_REQUEST);
        } else {
            // The string is sent unchanged with content type application/json; nothing here checks
            // that it is valid JSON.
            builder.post(RequestBody.create(MediaType.parse("application/json"),
                    requestBody));
        }
        Request request = RequestHelper.applyHeaders(builder, headers).build();

        // The listener and response class are bundled into a DisposeDataHandle for
        // CommonJsonCallback. The method returns before any reply arrives.
        QuaririaOkHttpClient.sendRequest(request, new CommonJsonCallback<>(new DisposeDataHandle<>(listener, responseClass))
        );
    }

    /**
     * Sends an empty body and reads the reply as XBaseResponse, exactly as logout does, so only
     * the path separates the two calls.
     */
    public static void login(DisposeDataListener listener) {
        getRequest("key/a/v1/user/login", "", listener, XBaseResponse.class);
    }

    public static void logout(DisposeDataListener listener) {
        getRequest("key/a/v1/user/logout", "", listener, XBaseResponse.class);
    }

    /**
     * Takes nothing but the listener. With a fixed URL and an empty body, the generated headers
     * are the only part of the request that can differ between callers.
     */
    public static void queryVehicleList(DisposeDataListener listener) {
        getRequest("vehicle/role/list", "", listener, XVehicleListResponse.class);
    }

    public static void registerUser(XRegisterUserRequest request, DisposeDataListener listener) {
        getRequest("internal/register/user", request.toString(), listener, XRegisterUserResponse.class);
    }

    /**
     * Uses the v2 search path with XRTCOptionResponse, while requestRTC uses the v1 path with
     * XRTCResponse. The two differ only in path, request type and response class.
     */
    public static void requestOptionalRTC(XRTCOptionalRequest rtcRequest, DisposeDataListener listener) {
        getRequest("key/a/v2/rtc/search", rtcRequest.toString(), listener, XRTCOptionResponse.class);
    }

    public static void requestRTC(XRTCRequest rtcRequest, DisposeDataListener listener) {
        getRequest("key/a/v1/rtc/search", rtcRequest.toString(), listener, XRTCResponse.class);
    }
}
