/*
 * Turns typed request objects into JSON POSTs sent through QuaririaOkHttpClient. Each public
 * endpoint method fixes the path and the response class, and most also fix the needEncrypt and
 * needToken flags, before calling dispatchRequest. That method drops calls for force-disconnected
 * vehicles, picks the host and loads the session from DKTAHelper2. Without a session it queues the
 * request in AccessTokenBusiness and starts a token fetch instead of sending. executeRequest signs
 * through RequestSigner and wraps the caller's listener, so failures are reported to
 * AnalyticsManager, expired tokens cause a key reset and requeue, and request failures are resent
 * while the retry count is above zero.
 */
package com.quariria.key.components.implementation.request;

import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.business.AccessTokenBusiness;
import com.quariria.key.business.VehicleConnector;
import com.quariria.key.business.auth.VehicleConnectManager2;
import com.quariria.key.components.dependence.analytics.AnalyticsManager;
import com.quariria.key.components.dependence.okhttp.QuaririaOkHttpClient;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.key.components.dependence.okhttp.listener.DisposeDataHandle;
import com.quariria.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.key.components.implementation.http.callback.ResponseCallback;
import com.quariria.key.components.implementation.http.request.BaseRequest;
import com.quariria.key.components.implementation.http.request.DeviceStateNotificationRequest;
import com.quariria.key.components.implementation.http.request.GetAccessTokenRequest;
import com.quariria.key.components.implementation.http.request.GetCalibrationDataRequest;
import com.quariria.key.components.implementation.http.request.GetKeyStateRequest;
import com.quariria.key.components.implementation.http.request.GetKeysRequest;
import com.quariria.key.components.implementation.http.request.GetNeedToDelKeysRequest;
import com.quariria.key.components.implementation.http.request.GetPersonalSettingRequest;
import com.quariria.key.components.implementation.http.request.GetRtcTimeRequest;
import com.quariria.key.components.implementation.http.request.GetStrategyRequest;
import com.quariria.key.components.implementation.http.request.GetVersionRequest;
import com.quariria.key.components.implementation.http.request.InitRequest;
import com.quariria.key.components.implementation.http.request.KeyDownloadRequest;
import com.quariria.key.components.implementation.http.request.OtaDownloadRequest;
import com.quariria.key.components.implementation.http.request.OtaResultSyncRequest;
import com.quariria.key.components.implementation.http.request.OtaVersionRequest;
import com.quariria.key.components.implementation.http.request.SaveVehicleModelRequest;
import com.quariria.key.components.implementation.http.request.SaveVersionRequest;
import com.quariria.key.components.implementation.http.request.SetPersonalSettingRequest;
import com.quariria.key.components.implementation.http.response.BaseResponse;
import com.quariria.key.components.implementation.http.response.GetAccessTokenResponse;
import com.quariria.key.components.implementation.http.response.GetCalibarationResponse;
import com.quariria.key.components.implementation.http.response.GetDharmaResponse;
import com.quariria.key.components.implementation.http.response.GetKeyStateResponse;
import com.quariria.key.components.implementation.http.response.GetKeysResponse;
import com.quariria.key.components.implementation.http.response.GetNeedDelResponse;
import com.quariria.key.components.implementation.http.response.GetOtaVersionResponse;
import com.quariria.key.components.implementation.http.response.GetPersonalResponse;
import com.quariria.key.components.implementation.http.response.GetRtcTimeResponse;
import com.quariria.key.components.implementation.http.response.GetServerVersionResponse;
import com.quariria.key.components.implementation.http.response.KeyDownloadResponse;
import com.quariria.key.components.implementation.http.response.OtaDownloadResponse;
import com.quariria.key.components.implementation.http.response.RequestSendModel;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.QuaririaSdkConfig;
import com.quariria.key.util.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * <pre>
 * Title      : RequestCenter2
 * </pre>
 */

public final class RequestCenter2 {

    /**
     * T is the response class, passed on to the response handler or to a queued RequestSendModel.
     * The listener gets a parsed response or an OkHttpException, except for a force-disconnected
     * vehicle, where the method returns with no callback at all.
     */
    private static <T> void dispatchRequest(final String shortUrl, final BaseRequest request, final DisposeDataListener listener,
            final Class<T> responseClass) {
        //如果业务层已经停止连接，那就不应该再发送数据了。
        if (request != null && TextUtils.isNotEmpty(request.getVehicleId())) {
            // The connector check runs only when the request carries a non-empty vehicle id, so
            // requests without one are never dropped here.
            VehicleConnector connector = VehicleConnectManager2.getInstance()
                    .getConnector(request.getVehicleId());
            if (connector.isForceDisconnect()) {
                LogUtils.i("RequestCenter", "业务层已停止连接，不再往云端发送数据：" + shortUrl);
                return;
            }
        }
        String url = "";
        // A non-empty base URL from RequestHelper overrides the environment switch. It is joined
        // to the path with no separator, so it must end with a slash for paths such as
        // dkb/v1/getKeyState.
        String baseUrl = com.quariria.key.components.implementation.http.RequestHelper.getBaseUrl();
        if (TextUtils.isNotEmpty(baseUrl)) {
            url = baseUrl + shortUrl;
        } else if (QuaririaSdkConfig.getInstance().getEnvironment()==1) {
            url = "https://pre-keys.example/api/dams/" + shortUrl;
        }else if (QuaririaSdkConfig.getInstance().getEnvironment()==2) {
            url = "https://uat-keys.example/api/"+shortUrl;
        }else if (QuaririaSdkConfig.getInstance().getEnvironment()==3) {
            url = "https://pre-keys.example/api/"+shortUrl;
        }else if (QuaririaSdkConfig.getInstance().getEnvironment()==4) {
            url = "https://keys.example/api/"+shortUrl;
        } else {
            url = "https://uat-keys.example/api/"+shortUrl;
        }

        String sessionKey = "";
        // Token-bearing requests need a vehicle id because the session is loaded per vehicle. A
        // missing id fails the call at once with code 3000 instead of queueing it.
        if (request.isNeedToken()) {
            String vehicleId = request.getVehicleId();
            if (android.text.TextUtils.isEmpty(vehicleId)) {
                LogUtils.e("RequestCenter", "vehicleId  is Null , request fail.........");
                listener.onFailure(new OkHttpException(3000, "vehicleId is Null"));
                return;
            }
            // The stored session is raw bytes, decoded as UTF-8 into the authorization value. A
            // null result or a decoding error leaves sessionKey empty, which leads into the
            // token-fetch branch below.
            byte[] hexsession = DKTAHelper2.getInstance().loadSession(vehicleId);
            if (hexsession != null) {
                try {
                    sessionKey = new String(hexsession, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            // With no session, the resolved URL, response class, listener and request are queued
            // under the vehicle id before fetchAccessToken is called, so the queue already holds
            // the request when the fetch starts. Nothing is sent on this path.
            if (android.text.TextUtils.isEmpty(sessionKey)) {
                RequestSendModel requestSendModel = new RequestSendModel<T>();
                requestSendModel.setClazz(responseClass);
                requestSendModel.setListener(listener);
                requestSendModel.setRequest(request);
                requestSendModel.setUrl(url);
                requestSendModel.setVehicleId(vehicleId);
                AccessTokenBusiness.getInstance().enqueueRequest(requestSendModel, vehicleId);
                AccessTokenBusiness.getInstance().fetchAccessToken(vehicleId);

                return;
            }
            executeRequest(sessionKey, request, url, listener, responseClass);

        } else {
            // Requests that need no token get an empty session, so RequestSigner leaves out the
            // authorization header.
            executeRequest("", request, url, listener, responseClass);
        }
    }

    /**
     * Headers are built first because buildSignedBody reads the nonce and timestamp from that map
     * and adds the signature header to it. Only after that are the headers copied onto the OkHttp
     * request, so reordering these steps would send requests without the signature.
     */
    public static <T> void executeRequest(String sessionKey, final BaseRequest baseRequest, final String requestUrl,
            final DisposeDataListener resultListener, Class<T> responseClass) {
        final HashMap<String, String> headers = RequestSigner.buildHeaders(sessionKey);
        String body = RequestSigner.buildSignedBody(baseRequest, headers);

        // buildSignedBody returns null when the enc key, the encrypted bytes or the timestamp is
        // missing. The caller then gets code 3000 and no network call is made.
        if (android.text.TextUtils.isEmpty(body)) {
            LogUtils.i("RequestCenter", "输入参数有误 ，不发起请求：" + body);
            resultListener.onFailure(
                    new OkHttpException(3000, "输入参数有误"));
            return;
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), body);
        final Request.Builder build = new Request.Builder();

        build.url(requestUrl).post(requestBody);
        final Request okHttpRequest = RequestSigner.addHeaders(build, headers).build();
        // ResponseCallback and DisposeDataHandle receive the response class, the headers, the
        // request and the URL. The anonymous listener sits between them and the caller's listener.
        QuaririaOkHttpClient.sendRequest(okHttpRequest,
                new ResponseCallback(
                        new DisposeDataHandle<>(new DisposeDataListener() {
                            // These copy the enclosing arguments in the initializer block, so the
                            // retry path can call executeRequest again with the same session,
                            // request, URL, listener and class.
                            private DisposeDataListener listener;
                            private BaseRequest request;
                            private String url;
                            private Class clazz;
                            private Request sentRequest;
                            private String session;

                            {
                                this.listener = resultListener;
                                this.request = baseRequest;
                                this.url = requestUrl;
                                this.clazz = responseClass;
                                this.sentRequest = okHttpRequest;
                                this.session = sessionKey;
                            }

                            @Override
                            public void onFailure(final OkHttpException failure) {
                                // Every failed attempt, retries included, is reported to analytics
                                // with the last path segment, "0" and the error code. For a URL
                                // ending in dkb/v1/getKeyState the name sent is getKeyState, and a
                                // missing vehicle id is sent as an empty string.
                                final String vid = request.getVehicleId();
                                final String id = android.text.TextUtils.isEmpty(vid) ? "" : vid;
                                AnalyticsManager.getInstance().reportApiInvoke(id,
                                        url.substring(
                                                url.lastIndexOf("/") + 1), "0",
                                        String.valueOf(failure.getErrorCode()));

                                /*针对AccessToken一些问题的处理*/
                                if (failure.isAccessTokenExpired()) {
                                    // For an expired token with a known vehicle, the stored key is
                                    // reset, the same request is queued and a new token is
                                    // fetched, as in dispatchRequest, and the caller's listener is
                                    // not called. Without a vehicle id, the failure falls through
                                    // to the retry check.
                                    if (!android.text.TextUtils.isEmpty(request.getVehicleId())) {
                                        LogUtils.e("RequestCenter", "AccessToken失效了，清空本地AccessToken，重新申请accessToken：" + failure.getErrorCode());
                                        DKTAHelper2.getInstance().resetKey(request.getVehicleId());
                                        RequestSendModel requestSendModel = new RequestSendModel<T>();
                                        requestSendModel.setClazz(clazz);
                                        requestSendModel.setListener(listener);
                                        requestSendModel.setRequest(request);
                                        requestSendModel.setUrl(url);
                                        requestSendModel.setVehicleId(request.getVehicleId());
                                        AccessTokenBusiness.getInstance().enqueueRequest(requestSendModel, request.getVehicleId());
                                        AccessTokenBusiness.getInstance().fetchAccessToken(request.getVehicleId());
                                        return;
                                    }
                                }

                                // Only request failures are resent, and the count is decremented
                                // before each resend. A request starting at retryCount 2 is sent
                                // up to three times: the failures at 2 and 1 resend, and the
                                // failure at 0 goes to the listener.
                                if (failure.isRequestFail()) {
                                    if (request.getRetryCount() > 0) {
                                        LogUtils.i("RequestCenter", sentRequest.url() +
                                                "==== 请求失败,开始重试，重试总剩余次数：" + request.getRetryCount());
                                        request.setRetryCount(request.getRetryCount() - 1);
                                        // Each resend rebuilds the headers, so every attempt
                                        // carries a fresh timestamp, nonce and signature but
                                        // reuses the original session.
                                        executeRequest(session, request, url, listener, clazz);
                                        return;
                                    }
                                }
                                // Any other failure, or one with no retries left, reaches the
                                // caller's listener unchanged.
                                listener.onFailure(failure);
                            }

                            @Override
                            public void onSuccess(Object responseObj) {
                                // A success is forwarded unchanged, and this listener makes no
                                // analytics report for it.
                                listener.onSuccess(responseObj);
                            }

                        }, responseClass), headers, baseRequest, requestUrl));
    }

    /**
     * The needEncrypt and needToken flags stay as set on the request object here, unlike most
     * endpoints below, which force both on.
     */
    public static void downloadKeys(KeyDownloadRequest request, DisposeDataListener listener) {
        dispatchRequest("dkb/v1/keyDownload", request, listener, KeyDownloadResponse.class);
    }

    public static void getServerVersion(GetVersionRequest request, DisposeDataListener listener) {
        // The flags must be set before dispatchRequest, which reads needToken, and before signing,
        // which reads needEncrypt. Each endpoint below that sets them follows this order.
        request.setNeedEncrypt(true);
        request.setNeedToken(true);
        dispatchRequest("dkb/v1/getVersionByKeyInfoId", request, listener, GetServerVersionResponse.class);
    }

    public static void downloadOta(OtaDownloadRequest request, DisposeDataListener listener) {
        request.setNeedToken(true);
        request.setNeedEncrypt(true);
        dispatchRequest("ota/v1/getUpgradePackage", request, listener, OtaDownloadResponse.class);
    }

    public static void initSecure(InitRequest request, DisposeDataListener listener) {
        dispatchRequest("dkb/v1/secureInitialization", request, listener, BaseResponse.class);
    }

    public static void getRtcTime(GetRtcTimeRequest request, DisposeDataListener listener) {
        request.setNeedEncrypt(true);
        request.setNeedToken(true);
        dispatchRequest("dkb/v1/getRtcTime", request, listener, GetRtcTimeResponse.class);
    }

    public static void getNeedToDelKeys(GetNeedToDelKeysRequest request, DisposeDataListener listener) {
        request.setNeedEncrypt(true);
        request.setNeedToken(true);
        dispatchRequest("dkb/v1/getNeedToDelKeyState", request, listener, GetNeedDelResponse.class);
    }

    public static void syncOtaResult(OtaResultSyncRequest request, DisposeDataListener listener) {
        request.setNeedEncrypt(true);
        request.setNeedToken(true);
        dispatchRequest("ota/v1/syncUpgradeResult", request, listener, BaseResponse.class);
    }

    public static void notifyDeviceState(DeviceStateNotificationRequest request, DisposeDataListener listener) {
        request.setNeedEncrypt(true);
        request.setNeedToken(true);
        dispatchRequest("dkb/v1/stateNotification", request, listener, BaseResponse.class);
    }

    public static void getAccessToken(GetAccessTokenRequest request, DisposeDataListener listener) {
        dispatchRequest("dkb/v1/getAccessToken", request, listener, GetAccessTokenResponse.class);
    }

    /**
     * 获取用户所有钥匙
     *
     * @param request  requestParams
     * @param listener responeCallback listener
     */
    public static void getKeys(GetKeysRequest request, DisposeDataListener listener) {
        // With both flags off, the body is the plain request.toString() text and no authorization
        // header is sent.
        request.setNeedEncrypt(false);
        request.setNeedToken(false);
        dispatchRequest("dkb/v1/getKeyInfo", request, listener, GetKeysResponse.class);
    }

    /**
     * 获取钥匙状态
     */
    public static void getKeyState(GetKeyStateRequest request, DisposeDataListener listener) {
        request.setNeedEncrypt(true);
        request.setNeedToken(true);
        dispatchRequest("dkb/v1/getKeyState", request, listener, GetKeyStateResponse.class);
    }

    /**
     * 获取车辆标定信息
     */
    public static void getCalibrationData(GetCalibrationDataRequest request, DisposeDataListener listener) {
        request.setNeedEncrypt(true);
        request.setNeedToken(true);
        dispatchRequest("dkb/v1/getCalibrationData", request, listener, GetCalibarationResponse.class);
    }

    /**
     * 保存车辆信息
     */
    public static void saveVehicleModel(SaveVehicleModelRequest request, DisposeDataListener listener) {
        request.setNeedEncrypt(true);
        request.setNeedToken(true);
        dispatchRequest("dkb/v1/setVehicleModel", request, listener, BaseResponse.class);

    }

    /**
     * 获取埋点策略
     */
    public static void requestStrategy(GetStrategyRequest request, DisposeDataListener listener) {
        // StrategyGetter calls this method, and StrategyCallbackListener handles the result. The
        // flags come from GetStrategyRequest as it was constructed.
        dispatchRequest("dkb/v1/getTrackStrategy", request, listener, GetDharmaResponse.class);
    }


    public static void saveVersion(SaveVersionRequest request, DisposeDataListener listener) {
        request.setNeedEncrypt(true);
        request.setNeedToken(true);
        dispatchRequest("dkb/v1/setVersion", request, listener, BaseResponse.class);
    }


    public static void getPersonalSetting(GetPersonalSettingRequest request, DisposeDataListener listener) {
        request.setNeedEncrypt(true);
        request.setNeedToken(true);
        dispatchRequest("dkb/v1/getPersonalSetting", request, listener, GetPersonalResponse.class);
    }

    public static void getOtaVersion(OtaVersionRequest request, DisposeDataListener listener) {
        request.setNeedEncrypt(true);
        request.setNeedToken(true);
        dispatchRequest("ota/v1/getCurrentVersion", request, listener, GetOtaVersionResponse.class);
    }

    public static void setPersonalSetting(SetPersonalSettingRequest request, DisposeDataListener listener) {
        request.setNeedEncrypt(true);
        request.setNeedToken(true);
        dispatchRequest("dkb/v1/setPersonalSetting", request, listener, BaseResponse.class);
    }


}
