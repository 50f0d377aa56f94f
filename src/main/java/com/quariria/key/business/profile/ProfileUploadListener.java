/*
 * Handles the cloud upload result for updateProfile. On success it records an analytics event and
 * saves the uploaded profile to ProfileCache. It then either pushes the same profile to the
 * vehicle over BLE or reports OK directly. On failure it reports FAILED to the caller's listener.
 */
package com.quariria.key.business.profile;

import com.quariria.ares.AnalyticsValue;
import com.quariria.key.business.VehicleConnector;
import com.quariria.key.business.auth.VehicleConnectManager2;
import com.quariria.key.cache.ContextCache;
import com.quariria.key.cache.ProfileCache;
import com.quariria.key.callback.QuaririaSetProfileListener;
import com.quariria.key.components.dependence.analytics.AnalyticsManager;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.constants.QuaririaErrorCode;

final class ProfileUploadListener implements QuaririaSetProfileListener {
    private PersonalBusiness business;
    private String vehicleId;
    private String profile;
    private QuaririaSetProfileListener listener;

    ProfileUploadListener(PersonalBusiness business, String vehicleId, String profile, QuaririaSetProfileListener listener) {
        this.business = business;
        this.vehicleId = vehicleId;
        this.profile = profile;
        this.listener = listener;
    }

    @Override
    public void onSetProfile(String vehicleId, int rspCode) {
        // Only code 0 counts as success. Any other code from ProfileSetter, including
        // KEY_NON_EXISTENT and SERVER_EXCEPTION, is reported to the caller as FAILED.
        if (rspCode == 0) {
            LogUtils.d("PersonalBusiness", "个性化数据发送到云端成功");
            AnalyticsManager.getInstance().reportEvent(
                    "001003100",
                    new AnalyticsValue().put("vehicle_id", vehicleId).put("state", "0").put("error_code", Integer.valueOf(rspCode))
            );

            // The profile is cached only after the cloud accepts it, so the fallback in
            // ProfileFetchListener sends the last uploaded value.
            ProfileCache.getInstance()
                    .loadIfChanged(ContextCache.getInstance().getAppContext())
                    .setProfile(profile)
                    .onSave(ContextCache.getInstance().getAppContext());

            // Uses the vehicleId passed in by the setter rather than the stored field. The
            // connector for that vehicle decides whether the profile also goes to the vehicle now.
            if (VehicleConnectManager2.getInstance().getConnector(vehicleId).isConnected()) {
                LogUtils.d(PersonalBusiness.class, "sendPersonalized2Ble()");
                ProfileBleSender.sendProfile(vehicleId, profile, new ProfileSendCallback(listener, vehicleId, profile));
            } else {
                // Not connected over BLE, so the cloud result is reported here. When connected,
                // ProfileSendCallback reports the BLE result to the listener instead.
                listener.onSetProfile(vehicleId, QuaririaErrorCode.OK);
            }
        } else {
            listener.onSetProfile(vehicleId, QuaririaErrorCode.FAILED);
        }
    }
}
