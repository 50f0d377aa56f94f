/*
 * Routes each cloud API call of the key SDK. Each endpoint method sets the request's encryption
 * and token flags, then hands a path and response class to getRequest. getRequest drops calls for
 * force-disconnected vehicles and builds the URL. It then either sends at once or, lacking a
 * stored session token, queues the call with AccessTokenBusiness and starts a token fetch.
 * sendRequest builds headers and body through RequestHelper and posts JSON via
 * QuaririaOkHttpClient. On failure it reports to analytics, then requeues on an expired token or
 * resends while the request's retry count lasts.
 */
package com.quariria.key.components.implementation.http;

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
import com.quariria.key.components.implementation.http.request.GetVehicleModelRequest;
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
import com.quariria.key.components.implementation.http.response.SimpleResponse;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.util.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestCenter {

  private static final String TAG = "RequestCenter";

  /**
   * Uses the ota/v1 prefix instead of dkb/v1. The flags must be set before getRequest, because
   * getRequest reads needToken and getParams reads needEncrypt.
   */
  public static void downLoadOtaFile(OtaDownloadRequest request,
      DisposeDataListener disposeDataListener) {
    request.setNeedToken(true);
    request.setNeedEncrypt(true);
    getRequest("ota/v1/getUpgradePackage", request, disposeDataListener,
        OtaDownloadResponse.class);
  }

  /**
   * Sets encryption before the token flag; the order does not matter, since both flags are only
   * read later in getRequest and sendRequest.
   */
  public static void getNeedDelKeys(GetNeedToDelKeysRequest request,
      DisposeDataListener disposeDataListener) {
    request.setNeedEncrypt(true);
    request.setNeedToken(true);
    getRequest("dkb/v1/getNeedToDelKeyState", request, disposeDataListener,
        GetNeedDelResponse.class);
  }

  /**
   * The same encrypted, token-bearing pattern as the other OTA calls, answered as a
   * GetOtaVersionResponse.
   */
  public static void getOtaVersion(OtaVersionRequest versionRequest,
      DisposeDataListener disposeDataListener) {
    versionRequest.setNeedEncrypt(true);
    versionRequest.setNeedToken(true);
    getRequest("ota/v1/getCurrentVersion", versionRequest, disposeDataListener,
        GetOtaVersionResponse.class);
  }


  /**
   * 所有http请求通用入口
   */
  private static <T> void getRequest(String path, BaseRequest requestBean,
      DisposeDataListener disposeDataListener, Class<T> responseObject) {

    // The force-disconnect check runs only when the request carries a vehicle id. A dropped call
    // returns without invoking the listener, so neither onSuccess nor onFailure fires for it.
    if (requestBean != null && TextUtils.isNotEmpty(requestBean.getVehicleId())) {
      VehicleConnector vehicleBusiness = VehicleConnectManager2.getInstance()
          .getConnector(requestBean.getVehicleId());
      if (vehicleBusiness.isForceDisconnect()) {
        LogUtils.i("RequestCenter", "业务层已停止连接，不再往云端发送数据：" + path);
        return;
      }
    }

    // getUrl prefers a configured base URL and otherwise picks the host from the SDK environment.
    String httpUrl = RequestHelper.getUrl(path);
    LogUtils.d(RequestCenter.class, "httpUrl = [" + httpUrl + "]");
    // An empty token stays empty for requests that need none; generateHeaders then adds no
    // authorization header.
    String accessToken = "";
    if (requestBean.isNeedToken()) {
      String vehicleId = requestBean.getVehicleId();
      // The session token is stored per vehicle, so a token-requiring request without a vehicle id
      // fails at once with code 3000 and is never queued.
      if (android.text.TextUtils.isEmpty(vehicleId)) {
        LogUtils.e(TAG, "vehicleId  is Null , request fail.........");
        disposeDataListener.onFailure(
            new OkHttpException(3000, "vehicleId is Null"));
        return;
      }
      // On a null token or a failed UTF-8 decode, accessToken stays empty, and the request takes
      // the queue path below.
      byte[] token = DKTAHelper2.getInstance().loadSession(vehicleId);
      if (token != null) {
        try {
          accessToken = new String(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
      }
      // With no usable token, the call is packed into a RequestSendModel holding everything
      // sendRequest needs. It is queued under its vehicle first and only then is a token fetch
      // started, so the request is already waiting when the fetch begins.
      if (android.text.TextUtils.isEmpty(accessToken)) {
        RequestSendModel<T> model = new RequestSendModel<>();
        model.setClazz(responseObject);
        model.setListener(disposeDataListener);
        model.setRequest(requestBean);
        model.setUrl(httpUrl);
        model.setVehicleId(vehicleId);
        AccessTokenBusiness.getInstance().enqueueRequest(model, vehicleId);
        AccessTokenBusiness.getInstance().fetchAccessToken(vehicleId);
        return;
      }
    }
    // Reached when a token was found or none is needed.
    sendRequest(accessToken, requestBean, httpUrl, disposeDataListener, responseObject);

  }

  /**
   * Sets no flags, so whatever encryption and token settings the request already holds decide how
   * it is sent.
   */
  public static void getVehicleModel(GetVehicleModelRequest request,
      DisposeDataListener disposeDataListener) {
    getRequest("dkb/v1/getVehicleModel", request, disposeDataListener, SimpleResponse.class);
  }

  /**
   * Like getVehicleModel, this leaves the request's own flags untouched.
   */
  public static void getStrategy(GetStrategyRequest request,
      DisposeDataListener disposeDataListener) {

    getRequest("dkb/v1/getTrackStrategy", request, disposeDataListener, GetDharmaResponse.class);

  }


  public static void personalSetting(SetPersonalSettingRequest request,
      DisposeDataListener disposeDataListener) {

    //设置整车个性化数据
    request.setNeedEncrypt(true);
    // With needToken set, getRequest defers this call until the vehicle has a session token.
    request.setNeedToken(true);
    getRequest("dkb/v1/setPersonalSetting", request, disposeDataListener, BaseResponse.class);

  }

  public static void pushStateNotification(DeviceStateNotificationRequest request,
      DisposeDataListener disposeDataListener) {

    // State notifications go out encrypted and signed, answered as a plain BaseResponse.
    request.setNeedEncrypt(true);
    request.setNeedToken(true);
    getRequest("dkb/v1/stateNotification", request, disposeDataListener, BaseResponse.class);

  }

  /**
   * The flags are left as the request holds them. If needToken were true and no token existed,
   * this call would itself be queued behind a token fetch.
   */
  public static void requestAccessToken(GetAccessTokenRequest request,
      DisposeDataListener disposeDataListener) {

    getRequest("dkb/v1/getAccessToken", request, disposeDataListener,
        GetAccessTokenResponse.class);

  }


  //获取钥匙校准数据接口
  public static void requestCalibration(GetCalibrationDataRequest request,
      DisposeDataListener disposeDataListener) {

    // Calibration data needs both encryption and a session token.
    request.setNeedEncrypt(true);
    request.setNeedToken(true);
    getRequest("dkb/v1/getCalibrationData", request, disposeDataListener,
        GetCalibarationResponse.class);

  }

  /**
   * Sends with the request's own flags, parsed as a BaseResponse.
   */
  public static void requestInit(InitRequest request, DisposeDataListener disposeDataListener) {
    getRequest("dkb/v1/secureInitialization", request, disposeDataListener,
        BaseResponse.class);

  }

  /**
   * No flags are set here. The token-derived request from RequestHelper.parseToken is sent as the
   * request configures it.
   */
  public static void requestKeyLoad(KeyDownloadRequest request,
      DisposeDataListener disposeDataListener) {

    getRequest("dkb/v1/keyDownload", request, disposeDataListener,
        KeyDownloadResponse.class);
  }

  public static void requestKeyState(GetKeyStateRequest request,
      DisposeDataListener disposeDataListener) {
    request.setNeedEncrypt(true);
    request.setNeedToken(true);
    getRequest("dkb/v1/getKeyState", request, disposeDataListener,
        GetKeyStateResponse.class);
  }

  public static void requestKeys(GetKeysRequest request,
      DisposeDataListener disposeDataListener) {
    // Both flags are forced off, so the body is plain request.toString() with no authorization
    // header. The call can therefore go out before any session token exists.
    request.setNeedEncrypt(false);
    request.setNeedToken(false);
    getRequest("dkb/v1/getKeyInfo", request, disposeDataListener, GetKeysResponse.class);

  }

  //获取整车个性化数据
  public static void requestPersonalSetting(GetPersonalSettingRequest request,
      DisposeDataListener disposeDataListener) {
    // Reads back the personal settings written by personalSetting; both calls are encrypted and
    // token-bearing.
    request.setNeedEncrypt(true);
    request.setNeedToken(true);
    getRequest("dkb/v1/getPersonalSetting", request, disposeDataListener,
        GetPersonalResponse.class);

  }

  public static void requestRtc(GetRtcTimeRequest request,
      DisposeDataListener disposeDataListener) {
    // The RTC time request is encrypted and needs a token.
    request.setNeedEncrypt(true);
    request.setNeedToken(true);
    getRequest("dkb/v1/getRtcTime", request, disposeDataListener,
        GetRtcTimeResponse.class);

  }


  public static void requestVersion(GetVersionRequest request,
      DisposeDataListener disposeDataListener) {
    // The version lookup is encrypted and needs a token.
    request.setNeedEncrypt(true);
    request.setNeedToken(true);
    getRequest("dkb/v1/getVersionByKeyInfoId", request, disposeDataListener,
        GetServerVersionResponse.class);

  }

  public static void saveVehicleModel(SaveVehicleModelRequest request,
      DisposeDataListener disposeDataListener) {
    // Counterpart of getVehicleModel, but always encrypted and token-bearing.
    request.setNeedEncrypt(true);
    request.setNeedToken(true);
    getRequest("dkb/v1/setVehicleModel", request, disposeDataListener,
        BaseResponse.class);

  }

  public static void saveVersion(SaveVersionRequest request,
      DisposeDataListener disposeDataListener) {
    // Counterpart of requestVersion; the server answers with a BaseResponse.
    request.setNeedEncrypt(true);
    request.setNeedToken(true);
    getRequest("dkb/v1/setVersion", request, disposeDataListener,
        BaseResponse.class);

  }


  /**
   * 发送请求；AccessToken失效时清空并重新排队，请求失败时按剩余次数重试
   */
  public static <T> void sendRequest(String accessToken, BaseRequest requestBean,
      final String url, final DisposeDataListener disposeDataListener, final Class<T> clazz) {

    // Headers must be built before the body, because getParams reads their nonce and timestamp and
    // adds the sign-value header. They are applied to the builder only afterwards so that header
    // is included.
    HashMap<String, String> headers = RequestHelper.generateHeaders(accessToken);
    final String params = RequestHelper.getParams(requestBean, headers);
    // getParams returns null when the vehicle's access key is missing or encryption fails. The
    // listener then gets code 3000 and nothing is sent.
    if (android.text.TextUtils.isEmpty(params)) {
      LogUtils.i("RequestCenter", "输入参数有误 ，不发起请求：" + params);
      disposeDataListener.onFailure(new OkHttpException(3000, "输入参数有误"));
      return;
    }
    RequestBody body = RequestBody.create(MediaType.parse("application/json"), params);
    Request.Builder requestBuilder = new Request.Builder();
    Request request;
    requestBuilder.url(url).post(body);

    // The request is built here, after getParams has added the sign-value header to the map.
    request = RequestHelper.applyHeaders(requestBuilder, headers).build();

    // The wrapping listener passes successes straight through. It intercepts every failure before
    // deciding whether the caller's listener should see it.
    ResponseCallback responseCallback = new ResponseCallback<T>(
        new DisposeDataHandle<>(new DisposeDataListener() {
          @Override
          public void onSuccess(Object responseObj) {

            disposeDataListener.onSuccess(responseObj);

          }

          @Override
          public void onFailure(OkHttpException quaririaOkCodeException) {

            // A missing vehicle id is reported to analytics as an empty string.
            String vehicleId = requestBean.getVehicleId();
            if (android.text.TextUtils.isEmpty(vehicleId)) {
              vehicleId = "";
            }
            // Only the last path segment is reported: ".../dkb/v1/getKeyState" gives
            // "getKeyState", together with "0" and the error code as text.
            AnalyticsManager
                .reportApiInvoke(vehicleId,
                    url.substring(url.lastIndexOf("/") + 1), "0",
                    quaririaOkCodeException.getErrorCode() + "");

            // On an expired token, the stored key for the vehicle is reset and the same request
            // and listener are requeued behind a fresh token fetch. The retry count is left
            // unchanged, and the caller's listener is not told of this failure.
            if (quaririaOkCodeException.isAccessTokenExpired() && !android.text.TextUtils
                .isEmpty(requestBean.getVehicleId())) {
              LogUtils.e(TAG,
                  "AccessToken失效了，清空本地AccessToken，重新申请accessToken：" + quaririaOkCodeException
                      .getErrorCode());
              DKTAHelper2.resetKey(requestBean.getVehicleId());
              RequestSendModel<T> model = new RequestSendModel<>();
              model.setClazz(clazz);
              model.setListener(disposeDataListener);
              model.setRequest(requestBean);
              model.setUrl(url);
              model.setVehicleId(requestBean.getVehicleId());
              AccessTokenBusiness.getInstance().enqueueRequest(model, requestBean.getVehicleId());
              AccessTokenBusiness.getInstance().fetchAccessToken(requestBean.getVehicleId());

              return;
            }
            // Retries run only for request failures. A retryCount of 2 allows two resends, three
            // attempts in all. Each resend calls sendRequest again, so headers get a new nonce and
            // timestamp and the body is re-encrypted, but the original accessToken string is
            // reused.
            if (quaririaOkCodeException.isRequestFail() && requestBean.getRetryCount() > 0) {
              LogUtils.i(TAG, request.url()
                  + "==== 请求失败,开始重试，重试总剩余次数：" + requestBean.getRetryCount());

              requestBean.setRetryCount(requestBean.getRetryCount() - 1);
              sendRequest(accessToken, requestBean, url, disposeDataListener, clazz);
              return;
            }

            // Any other failure, or a request failure with no retries left, goes to the caller's
            // listener.
            disposeDataListener.onFailure(quaririaOkCodeException);
          }
        }, clazz),
        headers, requestBean, url);

    // The call is handed to QuaririaOkHttpClient; the outcome arrives through responseCallback.
    QuaririaOkHttpClient.sendRequest(request, responseCallback);
  }


  public static void updateOtaResult(OtaResultSyncRequest request,
      DisposeDataListener disposeDataListener) {
    // Reports the OTA result under the ota/v1 prefix, encrypted and token-bearing.
    request.setNeedEncrypt(true);
    request.setNeedToken(true);
    getRequest("ota/v1/syncUpgradeResult", request, disposeDataListener,
        BaseResponse.class);
  }
}
