/*
 * Entry points for reading and changing a vehicle's personalization profile. The profile is a bit
 * string that is also handled as a map from bit position to on/off. Reads go through ProfileGetter
 * to the cloud. updateProfile reads the cloud profile, applies the requested bit changes and
 * writes the result back through ProfileSetter; ProfileUploadListener then caches it and forwards
 * it to the vehicle over BLE when connected. uploadProfile skips the cloud write and sends the
 * fetched profile straight to the vehicle through ProfileFetchListener.
 */
package com.quariria.key.business.profile;

import com.quariria.key.cache.ContextCache;
import com.quariria.key.callback.QuaririaGetProfileListener;
import com.quariria.key.callback.QuaririaSetProfileListener;
import com.quariria.key.compat.stone.business.precheck.CommandPrecheck;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.exception.QuaririaException;
import com.quariria.key.tools.BitTools;

import java.util.Map;

public class PersonalBusiness {
    /**
     * Eagerly created singleton. The constructor is private, so getInstance is the only way to
     * obtain an instance for the non-static methods.
     */
    private static PersonalBusiness INSTANCE = new PersonalBusiness();

    private PersonalBusiness() {
    }

    /**
     * 请求获取个性化数据
     *
     * @param vehicleId 此次请求的车架号
     * @param listener  此次请求的监听器
     */
    public static void getProfile(String vehicleId, QuaririaGetProfileListener listener) {
        // A null listener ends the request silently, since there is nowhere to report a result.
        if (listener == null) {
            return;
        }

        new ProfileGetter().fetchProfile(vehicleId, listener);
    }

    public static PersonalBusiness getInstance() {
        return INSTANCE;
    }

    public final void updateProfile(final String vehicleId, final Map<Integer, Boolean> changes,
                                    final QuaririaSetProfileListener listener) {
        // Checks BLE, a value for vehicleId, and login against the application context. The first
        // failure's error code goes to the listener, and nothing is fetched.
        QuaririaException exception = new CommandPrecheck().requireBle().withValue(vehicleId).requireLogin().validate(ContextCache.getInstance().getAppContext());
        if (exception != null) {
            listener.onSetProfile(vehicleId, exception.getErrorCode());
            return;
        }
        // An empty change map would upload the profile unchanged, so it is rejected as a parameter
        // error.
        if (changes.isEmpty()) {
            listener.onSetProfile(vehicleId, QuaririaErrorCode.PARAMETER_WRONG);
            return;
        }
        final PersonalBusiness business = this;
        new ProfileGetter().fetchProfile(vehicleId, new QuaririaGetProfileListener() {
            @Override
            public void onGetProfile(String vehicleId, Map<Integer, Boolean> result,
                                     int rspCode) {
                // The cloud map is turned back into a bit string, and each requested change
                // overwrites one position with "1" or "0". Bits not named in changes keep their
                // cloud values.
                if (rspCode == 0) {
                    String curPersonalSetting = BitTools.mapToBitStr(result);

                    for (Map.Entry<Integer, Boolean> entry : changes.entrySet()) {
                        curPersonalSetting = BitTools.replaceAtAndFill(
                                curPersonalSetting, entry.getKey(),
                                entry.getValue() ? "1" : "0");
                    }

                    new ProfileSetter().setProfile(vehicleId, curPersonalSetting,
                            new ProfileUploadListener(business, vehicleId, curPersonalSetting,
                                    listener));
                } else {
                    // When the read fails, the uploaded string is built from the change map alone,
                    // so positions not in changes come from no current profile.
                    LogUtils.e("PersonalBusiness", "获取个性化数据失败,直接去跟新个性化数据");
                    new ProfileSetter().setProfile(vehicleId, BitTools.mapToBitStr(changes),
                            new ProfileUploadListener(business, vehicleId, BitTools.mapToBitStr(changes),
                                    listener));
                }
            }
        });
    }

    /**
     * The result reaches listener through ProfileSendCallback once the BLE send finishes. If the
     * fetch fails, the cached profile is sent instead.
     */
    public final void uploadProfile(String vehicleId, QuaririaSetProfileListener listener) {
        LogUtils.d(PersonalBusiness.class, "start sendPersonalizedInfo");
        ProfileFetchListener mProfileFetchListener = new ProfileFetchListener(this, vehicleId, listener);
        new ProfileGetter().fetchProfile(vehicleId, mProfileFetchListener);
    }

}
