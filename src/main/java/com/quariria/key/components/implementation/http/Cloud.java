/*
 * Sends each backend call as an HTTP POST to GlobalConfiguration.hostUrl plus a fixed path, with
 * the request object's toString as the body. Every public method only picks the path and the
 * response class. getRequest builds the OkHttp request with headers from RequestHelper and hands
 * it to QuaririaOkHttpClient. The listener and the class travel together in a DisposeDataHandle
 * into CommonJsonCallback, which parses the reply into that class and reports to the listener.
 */
package com.quariria.key.components.implementation.http;

import android.text.TextUtils;

import com.quariria.key.components.dependence.okhttp.QuaririaOkHttpClient;
import com.quariria.key.components.dependence.okhttp.listener.DisposeDataHandle;
import com.quariria.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.key.components.implementation.http.callback.CommonJsonCallback;
import com.quariria.key.components.implementation.http.request.XBindSNRequest;
import com.quariria.key.components.implementation.http.request.XDownloadKeyRequest;
import com.quariria.key.components.implementation.http.request.XRTCOptionalRequest;
import com.quariria.key.components.implementation.http.request.XRTCRequest;
import com.quariria.key.components.implementation.http.request.XRegisterUserRequest;
import com.quariria.key.components.implementation.http.request.XRegisterVehicleRequest;
import com.quariria.key.components.implementation.http.response.XBaseResponse;
import com.quariria.key.components.implementation.http.response.XBindSNResponse;
import com.quariria.key.components.implementation.http.response.XDownloadKeyResponse;
import com.quariria.key.components.implementation.http.response.XRTCOptionResponse;
import com.quariria.key.components.implementation.http.response.XRTCResponse;
import com.quariria.key.components.implementation.http.response.XRegisterUserResponse;
import com.quariria.key.components.implementation.http.response.XRegisterVehicleResponse;
import com.quariria.key.components.implementation.http.response.XVehicleListResponse;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.DKString;
import com.quariria.key.xplan.config.GlobalConfiguration;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

public class Cloud {


    /**
     * The request must be non-null, since its toString becomes the body; this v2 search path is
     * paired with XRTCOptionResponse.
     */
    public static void requestOptionalRTC(XRTCOptionalRequest request, DisposeDataListener listener) {
        String path = "key/a/v2/rtc/search";
        getRequest(path, request.toString(), listener, XRTCOptionResponse.class);
    }

    /**
     * Passes an empty body, which getRequest sends as an empty POST rather than as JSON.
     */
    public static void queryVehicleList(DisposeDataListener listener) {
        String path = "vehicle/role/list";
        getRequest(path, "", listener, XVehicleListResponse.class);
    }

    public static void logout(DisposeDataListener listener) {
        String path = "key/a/v1/user/logout";
        getRequest(path, "", listener, XBaseResponse.class);
    }

    /**
     * Like logout, sends no body and parses the reply only into XBaseResponse.
     */
    public static void login(DisposeDataListener listener) {
        String path = "key/a/v1/user/login";
        getRequest(path, "", listener, XBaseResponse.class);
    }

    public static void requestRTC(XRTCRequest request, DisposeDataListener listener) {
        String path = "key/a/v1/rtc/search";
        getRequest(path, request.toString(), listener, XRTCResponse.class);
    }

    public static void registerUser(XRegisterUserRequest request, DisposeDataListener listener) {
        String path = "internal/register/user";
        getRequest(path, request.toString(), listener, XRegisterUserResponse.class);
    }

    public static void bindVehicleBySn(XBindSNRequest request, DisposeDataListener listener) {
        String path = "vehicle/role/bind/sn";
        getRequest(path, request.toString(), listener, XBindSNResponse.class);
    }

    public static void bindVehicleByPin(XRegisterVehicleRequest request, DisposeDataListener listener) {
        String path = "vehicle/role/bind/pin";
        getRequest(path, request.toString(), listener, XRegisterVehicleResponse.class);
    }

    public static void downloadKey(XDownloadKeyRequest request, DisposeDataListener listener) {
        String path = "key/a/v1/key/download";
        getRequest(path, request.toString(), listener, XDownloadKeyResponse.class);
    }



    /**
     * Despite the name, it always issues a POST: a null or empty body becomes OkHttp's empty
     * request body, and anything else is sent as application/json. The path is appended to hostUrl
     * with no separator added, so hostUrl must already end where the path begins. The outcome
     * arrives later through the listener, never as a return value.
     */
    private static <T> void getRequest(final String url, String body,
                                        final DisposeDataListener listener,
                                        final Class<T> classT) {
        String hostUrl = GlobalConfiguration.hostUrl;
        hostUrl = hostUrl + url;
        // 日志中只显示打码后的地址
        LogUtils.d(Cloud.class, "hostUrl = [" + DKString.captchaString(hostUrl) + "], body length = " + (body == null ? 0 : body.length()));
        // Headers are generated on each call and applied to the builder just before it is built.
        HashMap<String, String> params = RequestHelper.generateXHeaders();
        Request.Builder bd = new Request.Builder();
        bd.url(hostUrl);
        if (TextUtils.isEmpty(body)) {
            bd = bd.post(Util.EMPTY_REQUEST);
        } else {
            bd = bd.post(RequestBody.create(MediaType.parse("application/json"), body));
        }
        bd = RequestHelper.applyHeaders(bd, params);
        Request request = bd.build();
        // The raw DisposeDataHandle pairs the listener with classT so the callback knows which
        // type to parse a successful body into.
        final DisposeDataHandle handle = new DisposeDataHandle<>(listener, classT);
        QuaririaOkHttpClient.sendRequest(request, new CommonJsonCallback<T>(handle));
    }

}
