/*
 * Static entry points for secure keys: downloading keys with a signed token, listing a device's
 * keys, reporting key state to analytics and pushing install state to the server.
 * downloadSecureKeys validates the token and builds a KeyDownloadRequest with a fresh 64-character
 * random. It hands the reply to KeyDownloadCallback, which in turn calls pushKeyStatus and
 * reportKeyStatus. getSecureKeys turns the server's key records into QuaririaSecureKey objects
 * through toSecureKeys. Both download and listing answer NOT_INIT until InitBusiness2 reports that
 * it is initialized.
 */
package com.quariria.key.business;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.quariria.ares.AnalyticsValue;
import com.quariria.key.business.bean.QuaririaSecureKey;
import com.quariria.key.cache.ContextCache;
import com.quariria.key.callback.QuaririaDownloadSecureKeyListener;
import com.quariria.key.callback.QuaririaGetSecureKeysListener;
import com.quariria.key.callback.QuaririaListener;
import com.quariria.key.components.dependence.analytics.AnalyticsManager;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.key.components.implementation.http.enums.NotificationOperationType;
import com.quariria.key.components.implementation.http.request.DeviceStateNotificationRequest;
import com.quariria.key.components.implementation.http.request.GetKeysRequest;
import com.quariria.key.components.implementation.http.request.KeyDownloadRequest;
import com.quariria.key.components.implementation.http.response.GetKeysResponse;
import com.quariria.key.components.implementation.http.response.bean.GetKeysBean;
import com.quariria.key.components.implementation.http.response.bean.KeyInfoBean;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.components.implementation.request.RequestCenter2;
import com.quariria.key.components.implementation.request.RequestSigner;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.tools.DataConversionCenter;
import com.quariria.key.tools.SPHelper;
import com.quariria.key.tools.StringUtils;
import com.quariria.key.util.Base64Utils;
import com.quariria.key.util.QuaririaDeviceUtils;
import com.quariria.key.util.TextUtils;
import com.quariria.key.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class SecureKeyManager  {

    static final String TAG = "O0000OOo";

    public SecureKeyManager() {
    }

    /**
     * Builds one QuaririaSecureKey per server record, in the same order. Every bean needs a non-null
     * lukInfo and keyType or the loop throws. An empty input gives an empty list.
     */
    public static List<QuaririaSecureKey> toSecureKeys(List<KeyInfoBean> keyInfoBeans) {
        List<QuaririaSecureKey> list = new ArrayList<>();
        for (KeyInfoBean bean : keyInfoBeans) {
            QuaririaSecureKey quaririaSecureKey = new QuaririaSecureKey();
            quaririaSecureKey.setEcuId(bean.ecuId);
            quaririaSecureKey.setKeyId(bean.keyInfoId);
            quaririaSecureKey.setStartDate(TimeUtil.getLocalTime(bean.lukInfo.startDate));
            quaririaSecureKey.setExpirationDate(TimeUtil.getLocalTime(bean.lukInfo.expirationDate));
            // 钥匙类型：OWNER为1，LUK为2，其他为4
            quaririaSecureKey.setStyle(bean.keyType.equals("OWNER") ? 1 : (bean.keyType.equals("LUK") ? 2 : 4));
            list.add(quaririaSecureKey);
        }
        return list;
    }


    /**
     * 通过token下载钥匙
     *
     * @param call 下载结果回调
     */
    public static void downloadSecureKeys(String token, final QuaririaDownloadSecureKeyListener call) {
        // Checks run in this order: initialization, then the token, then the callback; the first
        // two report their error through the callback.
        if (!InitBusiness2.isInited()) {
            LogUtils.d(TAG, "未安全初始化");
            call.onDownloadSecureKey(null, QuaririaErrorCode.NOT_INIT);
            return;
        }

        if (StringUtils.isEmpty(token)) {
            LogUtils.d(TAG, "token为空");
            call.onDownloadSecureKey(null, QuaririaErrorCode.PARAMETER_WRONG);
            return;
        }

        if (call == null) {
            throw new IllegalArgumentException("You must set callback");
        }
        KeyDownloadRequest keyDetailRequest = null;
        // The token must split on dots into exactly three parts; only the first two are decoded
        // here, and any other count leaves the request null, which leads to PARAMETER_WRONG.
        String[] split = token.split("\\.");
        if (split.length == 3) {
            String header = Base64Utils.decodeToStr(split[0]);
            // KeyDownloadCallback uses the first 32 characters of this random to decrypt the
            // returned keys and the last 32 to check their HMAC; the random reaches the server
            // only in encrypted form as the etk.
            String random = DataConversionCenter.getRandomString(64);//64位随机密钥
            keyDetailRequest = new KeyDownloadRequest(token);
            keyDetailRequest.setRandom(random);
            LogUtils.d("KeyLoadRequest", "tokenHeader =====  " + header);

            //分解token
            String tokenPayload = Base64Utils.decodeToStr(split[1]);
            JsonElement jsonElement = null;
            // A parse failure leaves jsonElement null, which takes the rejection branch below.
            try {
                jsonElement = new JsonParser().parse(tokenPayload);
            } catch (JsonParseException e) {
                LogUtils.d(TAG, "token payload is not valid JSON");
            }
            // Without hpk or deviceId the token is rejected.
            if (jsonElement == null || !jsonElement.isJsonObject() || jsonElement.getAsJsonObject().get("hpk") == null
                    || jsonElement.getAsJsonObject().get("deviceId") == null) {
                keyDetailRequest = null;
            } else {
                // hpk is saved before the remaining checks; a later rejection through the
                // null-request path resets it to an empty string.
                String hpk = jsonElement.getAsJsonObject().get("hpk").getAsString();
                //将公钥保存到文件中
                if (TextUtils.isNotEmpty(hpk)) {
                    SPHelper.getIns(ContextCache.getInstance().getAppContext()).setValue("public_key_hpk", hpk);
                }

                // 拿到token里面的 deviceid，之后和本机deviceid比较, 一致的话再去下载钥匙
                String payloadDeviceId = jsonElement.getAsJsonObject().get("deviceId").getAsString();
                // Example: a payload with deviceId "d1" and newDeviceId "d2" sets "d2"; a missing
                // or empty newDeviceId falls back to "d1".
                JsonElement jsonElement1 = jsonElement.getAsJsonObject().get("newDeviceId");
                if (jsonElement1 != null && TextUtils.isNotEmpty(jsonElement1.getAsString())) {
                    keyDetailRequest.setDeviceId(jsonElement1.getAsString());
                } else {
                    keyDetailRequest.setDeviceId(payloadDeviceId);
                }

                // The random is encrypted through RequestSigner, and an empty result rejects the
                // token.
                String etkStr = RequestSigner.encryptWithPublicKey(random);
                if (TextUtils.isNotEmpty(etkStr)) {
                    keyDetailRequest.setEtk(etkStr);
                } else {
                    keyDetailRequest = null;
                }
            }
        }

        if (keyDetailRequest == null) {
            // This rejection passes an empty list, while the other rejections pass null.
            call.onDownloadSecureKey(new ArrayList<QuaririaSecureKey>(), QuaririaErrorCode.PARAMETER_WRONG);
            SPHelper.getIns(ContextCache.getInstance().getAppContext()).setValue("public_key_hpk", "");
            LogUtils.d(TAG, "下载钥匙时，传入的参数有误");
            return;
        }

        // On a mismatch with the local device id the method returns before any network call, and
        // the hpk saved above stays in place.
        if (!keyDetailRequest.getDeviceId().equals(QuaririaDeviceUtils.getDeviceId())) {
            call.onDownloadSecureKey(null, QuaririaErrorCode.PARAMETER_WRONG);
            LogUtils.d(TAG, "输入的deviceId与本手机DeviceId不匹配，输入的deviceID：" + keyDetailRequest.getDeviceId() + "\n当前手机DeviceId：" + QuaririaDeviceUtils.getDeviceId());
            return;
        }

        // The same request object goes to the callback so that it can read the random it carries.
        RequestCenter2.downloadKeys(keyDetailRequest, new KeyDownloadCallback(new SecureKeyManager(), keyDetailRequest, call));
    }

    /**
     * Sends one analytics event with the keys serialized by Gson, a state string and an error code
     * string; KeyDownloadCallback passes "1" and "0" on success, and "0" with a failure code
     * otherwise.
     */
    public static void reportKeyStatus(List<QuaririaSecureKey> keys, String state, String errorCode) {
        AnalyticsManager.getInstance().reportEvent(
                "001005001",
                new AnalyticsValue()
                        .put("key_objects", new Gson().toJson(keys))
                        .put("state", state)
                        .put("error_code", errorCode)
        );
    }

    /**
     * The deviceId is put into the request unchecked, so a null or empty value is sent as it is.
     */
    public static void getSecureKeys(String deviceId, final QuaririaGetSecureKeysListener listener) {
        if (!InitBusiness2.isInited()) {
            listener.onGetSecureKeys(null, QuaririaErrorCode.NOT_INIT);
            return;
        }

        if (listener == null) {
            throw new IllegalArgumentException("You must set callback");
        }

        GetKeysRequest request = new GetKeysRequest();
        request.setDeviceId(deviceId);

        RequestCenter2.getKeys(request, new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                GetKeysResponse response = (GetKeysResponse) responseObj;
                GetKeysBean getKeysBean = response.getData();

                // A response without data reports FAILED with a null list.
                if (getKeysBean == null) {
                    listener.onGetSecureKeys(null, QuaririaErrorCode.FAILED);
                    return;
                }
                List<KeyInfoBean> list = getKeysBean.getKeyInfos();
                // A null or empty key list still counts as success: the listener gets an empty
                // list with code 0.
                if (list != null && list.size() > 0) {
                    listener.onGetSecureKeys(toSecureKeys(list), 0);
                } else {
                    listener.onGetSecureKeys(new ArrayList<QuaririaSecureKey>(), 0);
                }
            }

            @Override
            public void onFailure(OkHttpException failureEvent) {
                listener.onGetSecureKeys(null, QuaririaErrorCode.FAILED);
            }
        });
    }

    public static void pushKeyStatus(String vehicleId, final List<String> keyIds,
                                     NotificationOperationType operationType,
                                     String msg, final QuaririaListener listener) {
        // With null or empty keyIds the method returns without a network call and without calling
        // the listener.
        if (keyIds == null || keyIds.size() == 0) {
            LogUtils.i(TAG, "push key status fail because keyIds size is 0");
            return;
        }
        DeviceStateNotificationRequest request = new DeviceStateNotificationRequest();
        // The code is always 0, and the operation type is sent as the enum's toString value.
        request.setCode(0);
        request.setKeyInfoIds(keyIds);
        request.setOperationType(operationType.toString());
        request.setMsg(msg);
        request.setVehicleId(vehicleId);
        RequestCenter2.notifyDeviceState(request, new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                LogUtils.i(TAG, "pushKeyStatusSuccess：" + keyIds);
                // The listener is optional; KeyDownloadCallback passes null, so its push results
                // are only logged.
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(OkHttpException failureEvent) {
                LogUtils.i(TAG, "pushKeyStatusFail：" + failureEvent.getErrorCode());
                if (listener != null) {
                    listener.onError(failureEvent.getErrorCode());
                }
            }
        });
    }
}
