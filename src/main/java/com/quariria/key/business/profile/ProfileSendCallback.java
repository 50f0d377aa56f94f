/*
 * Forwards a BLE profile send result to the caller's set-profile listener, and reports it to
 * analytics together with the profile that was sent.
 */
package com.quariria.key.business.profile;

import com.quariria.key.callback.QuaririaSetProfileListener;
import com.quariria.key.components.dependence.analytics.AnalyticsEvents;
import com.quariria.key.components.dependence.analytics.AnalyticsManager;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.exception.QuaririaException;

final class ProfileSendCallback extends ProfileBleSender.BleResultCallback {
    private QuaririaSetProfileListener listener;
    private String vehicleId;
    private String profile;

    ProfileSendCallback(QuaririaSetProfileListener listener, String vehicleId, String profile) {
        this.listener = listener;
        this.vehicleId = vehicleId;
        this.profile = profile;
    }

    @Override
    public void onResult(boolean isSuccess, QuaririaException exception) {
        LogUtils.d(PersonalBusiness.class, "set profile result: " + String.valueOf(isSuccess));
        // The listener receives the exception's error code. On success ProfileBleSender builds
        // that exception with OK, so a success arrives as OK.
        listener.onSetProfile(vehicleId, exception.getErrorCode());
        AnalyticsManager.getInstance();
        AnalyticsEvents.reportProfilesSendResult(
                vehicleId, profile, isSuccess ? "1" : "0", exception.getErrorCode() + "");
    }
}
