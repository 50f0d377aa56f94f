/*
 * Handles the server reply to a key download request built by SecureKeyManager.downloadSecureKeys.
 * For each returned key it checks an HMAC derived from the request's 64-character random, decrypts
 * the key with the random's first 32 characters and stores it through DKTAHelper2. For each stored
 * key it also records the ecuId, the offline counter and, when no access token is stored yet, a
 * token request. After the loop it either hands the stored keys to the listener, pushes their
 * status and logs an analytics event, or deletes the key of every returned ecuId and reports
 * KEY_DOWNLOAD_FAILED. The random must be the one sent with the request, so the callback keeps the
 * request object.
 */
package com.quariria.key.business;

import com.quariria.key.business.bean.QuaririaSecureKey;
import com.quariria.key.callback.QuaririaDownloadSecureKeyListener;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.key.components.implementation.http.enums.NotificationOperationType;
import com.quariria.key.components.implementation.http.request.KeyDownloadRequest;
import com.quariria.key.components.implementation.http.response.KeyDownloadResponse;
import com.quariria.key.components.implementation.http.response.bean.DigitalKeyBean;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.response.ApiResponse;
import com.quariria.key.business.auth.VehicleConnectManager2;
import com.quariria.key.cache.ContextCache;
import com.quariria.key.compat.stone.business.location.OfflineCounter;
import com.quariria.key.tools.DataConversionCenter;
import com.quariria.key.tools.SPHelper;
import com.quariria.key.util.Base64Utils;
import com.quariria.key.util.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One instance is made per download call, and every path of onSuccess and onFailure calls the
 * listener exactly once.
 */
final class KeyDownloadCallback implements DisposeDataListener {

    private SecureKeyManager manager;
    private KeyDownloadRequest request;

    private QuaririaDownloadSecureKeyListener listener;

    KeyDownloadCallback(SecureKeyManager manager, KeyDownloadRequest request, QuaririaDownloadSecureKeyListener listener) {
        this.manager = manager;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object responseObj) {
        KeyDownloadResponse responseBean = (KeyDownloadResponse) responseObj;
        // A missing response or data list gives a null key list with KEY_NON_EXISTENT and, unlike
        // the other failures, sends no analytics report.
        if (responseBean == null || responseBean.getData() == null) {
            LogUtils.d(SecureKeyManager.TAG, "save key fail ，because response is null ：");
            listener.onDownloadSecureKey(null, QuaririaErrorCode.KEY_NON_EXISTENT);
            return;
        }
        List<DigitalKeyBean> responseData = responseBean.getData();
        // An empty key list counts as success: the listener gets an empty list with OK, and
        // nothing is stored, pushed or reported.
        if (responseData.size() == 0) {
            listener.onDownloadSecureKey(new ArrayList<QuaririaSecureKey>(), QuaririaErrorCode.OK);
            return;
        }
        // 结果以最后一把钥匙的处理结果为准
        boolean isDownloadSuccess = false;
        List<QuaririaSecureKey> secureKeys = new ArrayList<>();
        List<String> apphexKeyIds = new ArrayList<>();
        String random = request.getRandom();
        // Example: with keys A then B, if A stores but B fails, the listener gets
        // KEY_DOWNLOAD_FAILED and the keys of both ecuIds are deleted; if A fails and B stores,
        // only B is returned with OK.
        for (int i = 0; i < responseData.size(); i++) {
            DigitalKeyBean digitalKeyBean = responseData.get(i);
            String reportKeyStatePayloadKey = digitalKeyBean.getEncKey();
            String reportKeyStatePayloadHmac = digitalKeyBean.getHmac();
            // The random has 64 characters, so this takes the last 32 for the HMAC check, while
            // the first 32 serve below as the decryption key.
            String reportKeyStatePayloadRandom = random.substring(32);
            byte[] decoderKey = Base64Utils.decode(reportKeyStatePayloadKey);
            //验证hmac
            byte[] hmac = DataConversionCenter.getHmacData(reportKeyStatePayloadRandom.getBytes(), decoderKey);
            boolean isEquals = false;
            // A null HMAC leaves isEquals false, so the key is handled as a failed one.
            if (hmac != null) {
                String hmacStr = Base64Utils.encode(hmac);
                isEquals = hmacStr.equals(reportKeyStatePayloadHmac);
            }

            if (isEquals) {
                //把前32位拿出来当作aesKey，解密encKey
                String keyValue = digitalKeyBean.getEncKey();
                byte[] keyValueBean = Base64Utils.decode(keyValue);
                byte[] enc = DataConversionCenter.decryptKey(keyValueBean, random.substring(0, 32).getBytes());
                String dkInfoKeyValue = digitalKeyBean.getDkInfo();
                byte[] dkInfoKeyValueTmp = Base64Utils.decode(dkInfoKeyValue);//存文件 元数据

                QuaririaSecureKey quaririaKey = DataConversionCenter.parseDataToQuaririaSecureKey(dkInfoKeyValueTmp);
                //拿到这个需要存的ecuId
                String ecuId = quaririaKey.getEcuId();
                // Clears the force-disconnect flag of this ecuId's connector before the key is
                // stored.
                VehicleConnectManager2.getInstance().getConnector(ecuId).setForceDisconnect(false);
                DKTAHelper2.getInstance();
                byte[] sign = Base64Utils.decode(digitalKeyBean.getSignDf());
                digitalKeyBean.getKeyInfoId();
                // storeKey gets the decoded dkInfo metadata, the decrypted key and the decoded
                // signature, all for the ecuId parsed from the metadata.
                ApiResponse apiResponse = DKTAHelper2.storeKey(ecuId, dkInfoKeyValueTmp, enc, sign);
                if (apiResponse.isSuccess()) {
                    LogUtils.d(SecureKeyManager.class, "save key success");
                    isDownloadSuccess = true;
                    secureKeys.add(quaririaKey);
                    // Holds a comma-separated ecuId list, for example "A" then "A,B". An ecuId
                    // already in the list is not appended again.
                    String keys2 = SPHelper.getIns(ContextCache.getInstance().getAppContext()).getValue("local_vehicle_list");
                    if (TextUtils.isNotEmpty(keys2)) {
                        if (!Arrays.asList(keys2.split(",")).contains(ecuId)) {
                            keys2 = keys2 + "," + ecuId;
                        }
                    } else {
                        keys2 = ecuId;
                    }
                    SPHelper.getIns(ContextCache.getInstance().getAppContext()).setValue("local_vehicle_list", keys2);

                    // The key ids gathered here are pushed to the server in a single pushKeyStatus
                    // call after the loop.
                    apphexKeyIds.add(quaririaKey.getKeyId());
                    DKTAHelper2.getInstance();
                    byte[] accessToken = DKTAHelper2.readKeyData(ecuId);
                    // The access token request gets the still Base64-encoded dkInfo and signDf and
                    // a null listener, so its result is not handled here.
                    if (accessToken == null || accessToken.length == 0) {
                        //本地没有accessToken时，下载完钥匙后立即去获取
                        AccessTokenBusiness.getInstance().requestAccessToken(digitalKeyBean.getDkInfo(), digitalKeyBean.getSignDf(), ecuId, null);
                    }

                    //保存离线次数
                    LogUtils.i(SecureKeyManager.TAG, "offline number：" + quaririaKey.getCounter());
                    // The offline counter comes from the parsed key metadata and is persisted per
                    // vehicle.
                    OfflineCounter.forVehicle(ecuId).setCount(quaririaKey.getCounter()).persistUsage();

                } else {
                    isDownloadSuccess = false;
                    LogUtils.e(SecureKeyManager.TAG, "save key fail : " + apiResponse.getCode());
                }
            } else {
                // On an HMAC mismatch the key is neither decrypted nor stored, and this iteration
                // counts as failed.
                isDownloadSuccess = false;
            }
        }

        if (isDownloadSuccess) {
            listener.onDownloadSecureKey(secureKeys, QuaririaErrorCode.OK);
            // secureKeys cannot be empty here, because success means the last iteration added a
            // key; the first saved key's ecuId is sent as the vehicle id for all collected key
            // ids.
            SecureKeyManager.pushKeyStatus(secureKeys.get(0).getEcuId(), apphexKeyIds, NotificationOperationType.INSTALLINMOBILE, "success", null);
            SecureKeyManager.reportKeyStatus(secureKeys, "1", "0");
        } else {
            //需要删除钥匙
            for (int i = 0; i < responseData.size(); i++) {
                DigitalKeyBean digitalKeyBean = responseData.get(i);
                DKTAHelper2.getInstance();
                String ecuid = digitalKeyBean.getEcuId();
                DKTAHelper2.deleteDigitalKey(ContextCache.getInstance().getAppContext(), ecuid);
            }
            listener.onDownloadSecureKey(null, QuaririaErrorCode.KEY_DOWNLOAD_FAILED);
            // secureKeys holds only the keys stored before the failing last key, and it may be
            // empty.
            SecureKeyManager.reportKeyStatus(secureKeys, "0", "2018");
        }
    }

    @Override
    public void onFailure(OkHttpException failureEvent) {
        int errorCode = failureEvent.getErrorCode();
        String errorMsg = failureEvent.getErrorMessage();
        LogUtils.d(SecureKeyManager.class, "downLoadKey() onFailure() errorCode:" + errorCode + ",errorMsg:" + errorMsg);
        List<QuaririaSecureKey> list = new ArrayList<>();
        // One blank key is added so that the analytics event's key_objects is a one-element array;
        // the error code is the HTTP failure code as text.
        QuaririaSecureKey tmp = new QuaririaSecureKey();
        list.add(tmp);

        SecureKeyManager.reportKeyStatus(list, "0", failureEvent.getErrorCode() + "");

        //请求error返回错误码
        listener.onDownloadSecureKey(null, QuaririaErrorCode.KEY_DOWNLOAD_FAILED);
    }
}
