/*
 * Prepares what RequestCenter sends: the endpoint URL, the header map and the request body. The
 * base URL comes from setBaseUrl, else the quariria.key.host system property, else a fixed host
 * chosen by the SDK environment. For encrypted requests, getParams encrypts the request JSON
 * through DKTAHelper2 using the header nonce. It puts a MAC over ciphertext plus timestamp into
 * the sign-value header, so headers must exist before getParams and be applied after it.
 * parseToken turns a key-download token into a KeyDownloadRequest, storing its hpk so getEtk can
 * encrypt a fresh random string.
 */
package com.quariria.key.components.implementation.http;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.quariria.key.cache.AccountCache2;
import com.quariria.key.cache.ContextCache;
import com.quariria.key.components.implementation.http.request.BaseRequest;
import com.quariria.key.components.implementation.http.request.KeyDownloadRequest;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.QuaririaSdkConfig;
import com.quariria.key.constants.SpConstants;
import com.quariria.key.api.DKTAHelper2;
import com.quariria.nokeeu.key.proxy.QuaririaSDKNetworkProxy;
import com.quariria.key.tools.ByteTools;
import com.quariria.key.tools.DataConversionCenter;
import com.quariria.key.tools.SPHelper;
import com.quariria.key.tools.StringUtils;
import com.quariria.key.util.ApplicationUtils;
import com.quariria.key.util.Base64Utils;
import com.quariria.key.util.QuaririaDeviceUtils;
import com.quariria.key.util.RSAUtil;
import com.quariria.key.util.TimeUtil;

import java.security.PublicKey;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Request;

public class RequestHelper {


  public final static String HEADER_TIME = "x-quariria-timestamp";

  public final static String HEADER_NONCE = "x-quariria-nonce";

  /**
   * Set only by getParams, and only for encrypted requests.
   */
  public final static String HEADER_SIGNVALUE = "x-quariria-signvalue";

  private final static String TAG = RequestHelper.class.getSimpleName();

  private static QuaririaSDKNetworkProxy proxy;

  /**
   * Base URL of the DK cloud (ends with "/"); when set, or else when the system property
   * quariria.key.host (the SDK's cloud host, as DMConstant reads it) is set, it replaces the
   * environment's fixed host.
   */
  private static volatile String baseUrl;

  public static void setBaseUrl(String url) {
    baseUrl = url;
  }

  public static String getBaseUrl() {
    String host = System.getProperty("quariria.key.host");
    if (TextUtils.isEmpty(baseUrl) && !TextUtils.isEmpty(host)) {
      return host.endsWith("/") ? host : host + "/";
    }
    // May be null when neither source is set; getUrl checks for that.
    return baseUrl;
  }


  static Request.Builder applyHeaders(Request.Builder requestBuilder,
      HashMap<String, String> headers) {
    // Entries with empty values are skipped. Since HashMap iteration order is unspecified, the
    // order in which headers are added can vary.
    if (headers != null) {
      Iterator iterator = headers.keySet().iterator();

      while (iterator.hasNext()) {
        String key = (String) iterator.next();
        String token = headers.get(key);
        if (!StringUtils.isEmpty(token)) {
          requestBuilder.addHeader(key, token);
        }
      }
    }

    return requestBuilder;
  }


  static HashMap<String, String> generateHeaders(String accessToken) {
    // The app id comes from the account cache, reloaded for the application context.
    String appId = AccountCache2.getInstance().loadIfKeyChanged(ContextCache.getInstance().getAppContext()).getAppId();
    HashMap<String, String> headers = new HashMap();
    headers.put("Content-type", "application/json");
    headers.put("x-quariria-appid", appId);
    // The authorization header is present only for a non-empty token, so token-free requests carry
    // none.
    if (accessToken != null && !TextUtils.isEmpty(accessToken)) {
      headers.put("x-quariria-authorization", accessToken);
    }

    // The SDK version sent is a fixed literal.
    headers.put("x-quariria-sdk-version", "3.0.4");
    headers.put("x-quariria-deviceId", QuaririaDeviceUtils.getDeviceId());
    String utc = TimeUtil.getCurrentUTC();
    // The timestamp and nonce are omitted when generation yields an empty string. A missing
    // timestamp later makes getParams return null for encrypted requests.
    if (!TextUtils.isEmpty(utc)) {
      headers.put("x-quariria-timestamp", utc);
    }

    // 32 hex characters, which getParams decodes to 16 bytes for encryption.
    String random = DataConversionCenter.getRandomHexString(32);
    if (!TextUtils.isEmpty(random)) {
      headers.put("x-quariria-nonce", random);
    }

    return headers;
  }

  /** Headers of the app server's calls (Cloud): JSON body, app id, time and nonce. */
  static HashMap<String, String> generateXHeaders() {
    HashMap<String, String> headers = new HashMap<>();
    headers.put("Content-type", "application/json");
    // Unlike generateHeaders, the app id comes from GlobalConfiguration, no authorization or
    // device id is added, and time and nonce are put even if empty.
    headers.put("x-quariria-appid", com.quariria.key.xplan.config.GlobalConfiguration.appId);
    headers.put(HEADER_TIME, TimeUtil.getCurrentUTC());
    headers.put(HEADER_NONCE, DataConversionCenter.getRandomHexString(32));
    return headers;
  }

  public static String getEtk(String randomStr) {
    SPHelper spHelper = SPHelper.getIns(ApplicationUtils.getCurApplication());
    // The hpk is read from shared preferences, where parseToken stores it.
    String hpk = spHelper.getValue("public_key_hpk");
    if (com.quariria.key.util.TextUtils.isNotEmpty(hpk)) {
      PublicKey publicKey = RSAUtil.string2PublicKey(hpk);
      // The random string's bytes are RSA-encrypted with hpk and returned as Base64. An empty
      // string is returned when no hpk is stored or encryption yields null.
      byte[] encryptRandomValue = RSAUtil
          .publicEncrypt(randomStr.getBytes(), publicKey);
      String etk;
      if (encryptRandomValue == null) {
        etk = "";
      } else {
        etk = RSAUtil.byte2Base64(encryptRandomValue);
      }

      return etk;
    }
    return "";
  }


  public static String getParams(BaseRequest request,
      HashMap<String, String> headers) {
    String nonce = headers.get(HEADER_NONCE);
    // Plain requests send request.toString() as is and get no sign-value header.
    if (!request.isNeedEncrypt()) {
      // 无加密 默认为明文传输
      return request.toString();
    }

    // The body takes the form {data:"<Base64 ciphertext>",hash:"<Base64>"} with unquoted keys.
    StringBuffer stringBuffer = new StringBuffer("{data:\"");
    // 手机端生成enc
    String originJsonString = request.toString();
    byte[] encData;
    SPHelper spHelper = SPHelper.getIns(ApplicationUtils.getCurApplication());
    // The access key is stored per vehicle; without one, null tells sendRequest to fail with 3000.
    String accessKey = spHelper
        .getValue(SpConstants.getAccessKeyEnckey(request.getVehicleId()));
    if (TextUtils.isEmpty(accessKey)) {
      return null;
    }
    // accessKey的前16位作为hash
    byte[] temKey = ByteTools.hexStringToBytes(accessKey.substring(0, 16));
    String hash = Base64Utils.encode(temKey);
    // The decoded nonce bytes go to DKTAHelper2 together with the vehicle id for this encryption.
    encData = DKTAHelper2.getInstance().encryptData(request.getVehicleId(),
        ByteTools.hexStringToBytes(nonce),
        originJsonString.getBytes(), true);

    String timestamp = headers.get(HEADER_TIME);
    // A null return makes sendRequest fail the call with 3000 instead of sending it.
    if (encData == null || TextUtils.isEmpty(timestamp)) {
      return null;
    }
    assert timestamp != null;
    byte[] timeData = timestamp.getBytes();
    // The MAC input is ciphertext followed by timestamp bytes: a 48-byte ciphertext and a
    // 24-character timestamp give 72 bytes.
    byte[] result = new byte[encData.length + timeData.length];
    System.arraycopy(encData, 0, result, 0, encData.length);
    System.arraycopy(timeData, 0, result, encData.length, timeData.length);
    // The MAC is computed for the request's vehicle and sent hex-encoded.
    byte[] signValue = DKTAHelper2.computeMac(request.getVehicleId(), result);
    stringBuffer.append(Base64Utils.encode(encData)).append("\",hash:\"").append(hash)
        .append("\"}");
    // 签名后的签名 放入到header中
    headers.put(HEADER_SIGNVALUE, ByteTools.hexBytes2String(signValue));
    return stringBuffer.toString();
  }


  public static String getUrl(String path) {
    String baseUrl = getBaseUrl();
    // A configured base URL takes precedence over every environment.
    if (!TextUtils.isEmpty(baseUrl)) {
      return baseUrl + path;
    }

    // Environments 1 to 4 each pick a fixed host. Any other value, including 0, falls back to the
    // same host as environment 2.
    if (QuaririaSdkConfig.getInstance().getEnvironment() == 1) {
      return "https://pre.keyvendor.example/api/dams/" + path;
    } else if (QuaririaSdkConfig.getInstance().getEnvironment() == 2) {
      return "https://uat.keyvendor.example/api/" + path;
    } else if (QuaririaSdkConfig.getInstance().getEnvironment() == 3) {
      return "https://pre.keyvendor.example/api/" + path;
    } else if (QuaririaSdkConfig.getInstance().getEnvironment() == 4) {
      return "https://prod.keyvendor.example/api/" + path;
    } else {
      return "https://uat.keyvendor.example/api/" + path;
    }
  }

  public static com.quariria.key.components.implementation.http.request.KeyDownloadRequest parseToken(
      String token) {

    com.quariria.key.components.implementation.http.request.KeyDownloadRequest request =
        new com.quariria.key.components.implementation.http.request.KeyDownloadRequest(token);
    // Needs exactly three dot-separated parts; only the first two are decoded, and the third is
    // not read.
    String[] tokenArray = token.split("\\.");
    if (tokenArray.length == 3) {

      String tokenHeader = Base64Utils.decodeToStr(tokenArray[0]);
      // The 64-character random value is kept on the request and is also what getEtk encrypts into
      // etk.
      String randomValue = DataConversionCenter.getRandomString(64);
      request.setRandom(randomValue);
      LogUtils.d("KeyLoadRequest", "tokenHeader =====  " + tokenHeader);
      String tokenBody = Base64Utils.decodeToStr(tokenArray[1]);
      JsonElement jsonBody = new JsonParser().parse(tokenBody);
      // The body must carry hpk; otherwise parsing yields null.
      if (jsonBody != null && jsonBody.getAsJsonObject() != null
          && jsonBody.getAsJsonObject().get("hpk") != null) {
        String hpk = jsonBody.getAsJsonObject().get("hpk").getAsString();
        // hpk is stored before getEtk runs below, because getEtk reads it back from shared
        // preferences rather than taking it as an argument.
        if (com.quariria.key.util.TextUtils.isNotEmpty(hpk)) {
          SPHelper spHelper = SPHelper.getIns(ApplicationUtils.getCurApplication());
          spHelper.setValue("public_key_hpk", hpk);
        }
        String did = jsonBody.getAsJsonObject().get("deviceId").getAsString();
        // A non-empty newDeviceId takes precedence over deviceId as the request's device id.
        JsonElement newDeviceId = jsonBody.getAsJsonObject().get("newDeviceId");
        if (newDeviceId != null && com.quariria.key.util.TextUtils
            .isNotEmpty(newDeviceId.getAsString())) {
          request.setDeviceId(newDeviceId.getAsString());
        } else {
          request.setDeviceId(did);
        }

        LogUtils.d("KeyLoadRequest", "hpk ====  " + hpk);
        String etk = getEtk(randomValue);
        // An empty etk, meaning no stored key or failed encryption, yields null instead of a
        // partial request.
        if (!com.quariria.key.util.TextUtils.isNotEmpty(etk)) {
          return null;
        }
        request.setEtk(etk);

        return request;

      }
    }

    // Reached when the token does not split into three parts or its body lacks hpk.
    return null;
  }


}
