/*
 * Uploads a profile bit string to the cloud for a vehicle and reports a result code to a
 * set-profile listener, with an analytics event for each server outcome. setProfile stores the
 * request's listener, vehicle id and profile in fields before anything else, because the shared
 * HTTP callback reads them. For that reason each upload uses its own instance. The key id comes
 * from the locally stored key, read the same way as in ProfileGetter.
 */
package com.quariria.key.business.profile;

import android.text.TextUtils;

import com.quariria.key.QuaririaSecureKeyManager;
import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.business.bean.QuaririaSecureKey;
import com.quariria.key.callback.QuaririaSetProfileListener;
import com.quariria.key.components.dependence.analytics.AnalyticsEvents;
import com.quariria.key.components.dependence.analytics.AnalyticsManager;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.key.components.implementation.http.request.SetPersonalSettingRequest;
import com.quariria.key.components.implementation.http.response.BaseResponse;
import com.quariria.key.components.implementation.request.RequestCenter2;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.tools.DataConversionCenter;

public final class ProfileSetter {
    private QuaririaSetProfileListener listener;
    private String vehicleId;
    private String profile;

    private final DisposeDataListener<BaseResponse> callback = new DisposeDataListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse response) {
            // A reply that arrives with a non-zero code is mapped to SERVER_EXCEPTION for the
            // listener, while analytics records the server's own code.
            if (response.getCode() != 0) {
                listener.onSetProfile(vehicleId, QuaririaErrorCode.SERVER_EXCEPTION);
                AnalyticsManager.getInstance();
                AnalyticsEvents.reportProfilesSend(vehicleId, profile, "0", "" + response.getCode());
            } else {
                listener.onSetProfile(vehicleId, QuaririaErrorCode.OK);
                AnalyticsManager.getInstance();
                AnalyticsEvents.reportProfilesSend(vehicleId, profile, "1", "0");
            }

        }

        @Override
        public void onFailure(OkHttpException e) {
            // Transport failures also become SERVER_EXCEPTION, so the listener sees the same code
            // as for a rejected request. The HTTP error code goes only to analytics.
            listener.onSetProfile(vehicleId, QuaririaErrorCode.SERVER_EXCEPTION);
            AnalyticsManager.getInstance();
            AnalyticsEvents.reportProfilesSend(vehicleId, profile, "0", "" + e.getErrorCode());
        }
    };


    /**
     * 请求上传个性化数据
     *
     * @param vehicleId 此次请求的车架号
     * @param listener  此次请求的监听器
     */
    final void setProfile(String vehicleId, String profile, QuaririaSetProfileListener listener) {
        // Stored before the key check; the callback reads these only after a request is actually
        // sent.
        this.listener = listener;
        this.vehicleId = vehicleId;
        this.profile = profile;
        // The key is read only when the secure key manager reports status 0. Without a key id the
        // upload stops with KEY_NON_EXISTENT, and no analytics event is sent.
        QuaririaSecureKey quaririaSecureKey = null;
        DKTAHelper2.getInstance();
        if (QuaririaSecureKeyManager.getInstance().getInitializationStatus() == 0) {
            byte[] keyData = DKTAHelper2.readKeyBytes(vehicleId);
            if (keyData != null) {
                quaririaSecureKey = DataConversionCenter.parseDataToQuaririaSecureKey(keyData);
            }
        }
        String keyId = quaririaSecureKey == null ? "" : quaririaSecureKey.getKeyId();
        if (TextUtils.isEmpty(keyId)) {
            listener.onSetProfile(vehicleId, QuaririaErrorCode.KEY_NON_EXISTENT);
            return;
        }
        SetPersonalSettingRequest request = new SetPersonalSettingRequest();
        request.setKeyInfoId(keyId);
        request.setPersonalSetting(profile);
        request.setVehicleId(vehicleId);
        RequestCenter2.setPersonalSetting(request, callback);
    }
}
