/*
 * Fetches a vehicle's personalization profile from the cloud and reports it as a map of bit
 * positions to on/off values. fetchProfile validates the request, reads the locally stored key to
 * get its key id, stores the listener and vehicle id in fields, then issues the HTTP request. The
 * shared callback reads those fields when the response arrives, so each request needs its own
 * instance, as every caller in this package creates. Successful results are also saved to
 * ProfileCache and reported to analytics.
 */
package com.quariria.key.business.profile;

import android.text.TextUtils;

import com.quariria.key.QuaririaSecureKeyManager;
import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.business.InitBusiness2;
import com.quariria.key.business.bean.QuaririaSecureKey;
import com.quariria.key.cache.ContextCache;
import com.quariria.key.cache.ProfileCache;
import com.quariria.key.callback.QuaririaGetProfileListener;
import com.quariria.key.components.dependence.analytics.AnalyticsEvents;
import com.quariria.key.components.dependence.analytics.AnalyticsManager;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.key.components.implementation.http.request.GetPersonalSettingRequest;
import com.quariria.key.components.implementation.http.response.GetPersonalResponse;
import com.quariria.key.components.implementation.http.response.bean.PersonalSettingBean;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.components.implementation.request.RequestCenter2;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.tools.BitTools;
import com.quariria.key.tools.DataConversionCenter;
import com.quariria.key.tools.StringUtils;

public final class ProfileGetter {
    /**
     * Set by fetchProfile just before the request is sent, and read by callback. Stays null when
     * validation fails.
     */
    private QuaririaGetProfileListener listener;
    private String vehicleId;

    private final DisposeDataListener<GetPersonalResponse> callback = new DisposeDataListener<GetPersonalResponse>() {
        @Override
        public void onSuccess(GetPersonalResponse response) {
            // A response without data is treated as an empty profile, which is still cached and
            // passed on with code 0.
            String personalSetting = "";
            PersonalSettingBean data = response.getData();
            if (data != null) {
                personalSetting = data.getPersonalSetting();
                LogUtils.i(ProfileGetter.this, "get profile from cloud:" + response.getData().getPersonalSetting());
            }

            AnalyticsManager.getInstance();
            AnalyticsEvents.reportPersonalSettingsResult(vehicleId, personalSetting, "1", "0");

            // The cache is reloaded if its stored copy changed, then overwritten with the cloud
            // value and saved. Later fallbacks in ProfileFetchListener send this profile.
            ProfileCache.getInstance()
                    .loadIfChanged(ContextCache.getInstance().getAppContext())
                    .setProfile(personalSetting)
                    .onSave(ContextCache.getInstance().getAppContext());

            listener.onGetProfile(vehicleId, BitTools.bitStringToMap(personalSetting), 0);
        }

        @Override
        public void onFailure(OkHttpException e) {
            // On failure the listener receives a null map, so callers must check rspCode before
            // using the result. The HTTP error code goes only to analytics.
            listener.onGetProfile(vehicleId, null, QuaririaErrorCode.FAILED);
            AnalyticsManager.getInstance();
            AnalyticsEvents.reportPersonalSettingsResult(
                    vehicleId, "", "0", "" + e.getErrorCode());
        }
    };

    /**
     * 请求获取个性化数据
     *
     * @param vehicleId 此次请求的车架号
     * @param listener  此次请求的监听器
     */
    final void fetchProfile(String vehicleId, QuaririaGetProfileListener listener) {
        // The init check comes first and guards its own null listener, so an uninitialized SDK
        // reports NOT_INIT whenever a listener is given.
        if(!InitBusiness2.isInited()){
            if (listener != null) listener.onGetProfile(vehicleId,null,QuaririaErrorCode.NOT_INIT);
            return;
        }
        if (listener == null) {
            return;
        }

        if (StringUtils.isEmpty(vehicleId)) {
            listener.onGetProfile(vehicleId, null, QuaririaErrorCode.PARAMETER_WRONG);
            return;
        }

        QuaririaSecureKey quaririaSecureKey = null;
        DKTAHelper2.getInstance();
        // The key is read only when the secure key manager reports status 0. Otherwise, or when no
        // key bytes are stored, keyId stays empty and the request ends with KEY_NON_EXISTENT.
        if (QuaririaSecureKeyManager.getInstance().getInitializationStatus() == 0) {
            byte[] keyData = DKTAHelper2.readKeyBytes(vehicleId);
            if (keyData != null) {
                quaririaSecureKey = DataConversionCenter.parseDataToQuaririaSecureKey(keyData);
            }
        }
        String keyId = quaririaSecureKey == null ? "" : quaririaSecureKey.getKeyId();
        if (TextUtils.isEmpty(keyId)) {
            listener.onGetProfile(vehicleId, null, QuaririaErrorCode.KEY_NON_EXISTENT);
            return;
        }
        this.listener = listener;
        this.vehicleId = vehicleId;
        GetPersonalSettingRequest request = new GetPersonalSettingRequest();
        request.setKeyInfoId(keyId);
        request.setVehicleId(vehicleId);
        RequestCenter2.getPersonalSetting(request, callback);
    }

}
