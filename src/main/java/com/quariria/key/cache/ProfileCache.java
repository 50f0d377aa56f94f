/*
 * Caches the personal profile string for the current key and vehicle, read from SecureDbManager
 * using the vehicle id that SPHelper reports. init and loadIfChanged reload only when the key id
 * or the vehicle id differs from the cached pair, while reload always reloads. onSave builds a
 * PersonalProfile from the profile, key id and vehicle id and passes it to
 * SecureDbManager.savePersonalProfile.
 */
package com.quariria.key.cache;

import android.content.Context;

import com.quariria.key.components.implementation.db.SecureDbManager;
import com.quariria.key.components.implementation.db.bean.PersonalProfile;
import com.quariria.key.tools.SPHelper;

public final class ProfileCache extends BaseCache {
    private String keyId;
    private String vehicleId;
    private String profile;
    private static ProfileCache instance = new ProfileCache();

    private ProfileCache() {
    }

    public static ProfileCache getInstance() {
        return instance;
    }

    private ProfileCache loadProfile(Context context) {
        String newKeyId = SPHelper.getIns(context).getKeyId();
        String newVehicleId = SPHelper.getIns(context).getVehicleId();
        keyId = newKeyId;
        vehicleId = newVehicleId;
        PersonalProfile personalProfile = SecureDbManager.getInstance().getPersonalProfile(vehicleId);
        // When the database has no record for the vehicle, a fixed default profile string is
        // cached instead.
        profile = personalProfile != null ? personalProfile.getProfile() : "11111111";
        return this;
    }

    public final String getProfile() {
        return profile;
    }

    public final ProfileCache loadIfChanged(Context context) {
        String newKeyId = SPHelper.getIns(context).getKeyId();
        String newVehicleId = SPHelper.getIns(context).getVehicleId();
        // Both ids must match to skip loading. Cached values start null, so the first call always
        // loads.
        if (newKeyId.equals(keyId) && newVehicleId.equals(vehicleId)) {
            return this;
        }
        return loadProfile(context);
    }

    @Override
    public final BaseCache init(Context context) {
        return loadIfChanged(context);
    }

    @Override
    public final void onSave(Context context) {
        PersonalProfile personalProfile = new PersonalProfile();
        personalProfile.setProfile(profile);
        personalProfile.setKeyId(keyId);
        personalProfile.setVehicleId(vehicleId);
        SecureDbManager.getInstance().savePersonalProfile(personalProfile);
    }

    @Override
    protected final BaseCache reload(Context context) {
        return loadProfile(context);
    }

    /**
     * Changes memory only. The database is updated on the next onSave.
     */
    public final ProfileCache setProfile(String profile) {
        this.profile = profile;
        return this;
    }
}
