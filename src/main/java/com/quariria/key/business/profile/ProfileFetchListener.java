/*
 * Receives the cloud profile fetched for uploadProfile and sends a profile to the vehicle over
 * BLE, reporting the outcome through ProfileSendCallback. It holds the vehicle id and the caller's
 * listener given at construction.
 */
package com.quariria.key.business.profile;

import com.quariria.key.cache.ContextCache;
import com.quariria.key.cache.ProfileCache;
import com.quariria.key.callback.QuaririaGetProfileListener;
import com.quariria.key.callback.QuaririaSetProfileListener;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.BitTools;

import java.util.Map;

final class ProfileFetchListener implements QuaririaGetProfileListener {
    private PersonalBusiness business;
    private String vehicleId;
    private QuaririaSetProfileListener listener;

    ProfileFetchListener(PersonalBusiness business, String vehicleId, QuaririaSetProfileListener listener) {
        this.business = business;
        this.vehicleId = vehicleId;
        this.listener = listener;
    }

    @Override
    public void onGetProfile(String vehicleId, Map<Integer, Boolean> result,
                             int rspCode) {
        // The map is rebuilt into a bit string starting from an empty string. Each entry writes
        // "1" or "0" at its key's position.
        if (rspCode == 0) {
            String curPersonalSetting = "";
            for (Map.Entry<Integer, Boolean> entry : result.entrySet()) {

                curPersonalSetting = BitTools.replaceAtAndFill(
                        curPersonalSetting, entry.getKey(),
                        entry.getValue() ? "1" : "0");
            }

            String itemVehicleId = this.vehicleId;
            QuaririaSetProfileListener itemListener = this.listener;
            LogUtils.d(PersonalBusiness.class, "sendPersonalized2Ble()");
            ProfileBleSender.sendProfile(itemVehicleId, curPersonalSetting, new ProfileSendCallback(itemListener, itemVehicleId, curPersonalSetting));
        } else {
            // If the cloud fetch failed, the last profile saved in ProfileCache is sent instead,
            // so a cached copy still reaches the vehicle.
            String profile = ProfileCache.getInstance()
                    .loadIfChanged(ContextCache.getInstance().getAppContext())
                    .getProfile();
            LogUtils.d(PersonalBusiness.class, "sendPersonalized2Ble()");
            ProfileBleSender.sendProfile(
                    vehicleId, profile, new ProfileSendCallback(listener, vehicleId, profile));
        }
    }

}
