/*
 * Caches one personalization bit string for the current user and vehicle; it is read from the
 * database and written back by onSave. init reloads only when the user id or vin in SPHelper
 * differs from the cached pair. reload falls back to DEFAULT_PROFILE when no row exists.
 * isWarnRemind tests the bit at the index given by PersonProfileBitHelper.
 */
package com.quariria.nokeeu.key.cache;

import android.content.Context;

import com.quariria.nokeeu.key.business.personalization.PersonProfileBitHelper;
import com.quariria.nokeeu.key.components.implementation.db.DBManager;
import com.quariria.nokeeu.key.components.implementation.db.bean.PersonalProfile;
import com.quariria.nokeeu.key.tools.BitTools;
import com.quariria.nokeeu.key.tools.SPHelper;

public class PersonalProfileCache extends BaseCache {

    private static PersonalProfileCache instance = new PersonalProfileCache();

    private String profileBitString;

    public static PersonalProfileCache getIns(){
        return instance;
    }

    /**
     * Eight-character bit string used when no profile has been stored for the user and vin.
     */
    public static final String DEFAULT_PROFILE = "11111111";

    private String userId;
    private String vin;

    private PersonalProfileCache(){}

    public String getProfileBitString() {
        return profileBitString;
    }

    public boolean isWarnRemind(){
        int index = PersonProfileBitHelper.getWarnRemindBit();
        return BitTools.isTrue(getProfileBitString(), index);
    }

    public PersonalProfileCache setProfileBitString(String profileBitString) {
        this.profileBitString = profileBitString;
        return this;
    }

    public PersonalProfileCache init(Context context){
        String userId = SPHelper.getIns(context).getUserId();
        String vin = SPHelper.getIns(context).getVinNO();
        // On the first call the cached fields are null, so the comparison fails and the profile is
        // loaded.
        if (userId.equals(this.userId) && vin.equals(this.vin)){
            return this;
        }
        return reload(context);
    }

    @Override
    protected PersonalProfileCache reload(Context context) {
        String userId = SPHelper.getIns(context).getUserId();
        String vin = SPHelper.getIns(context).getVinNO();
        this.userId = userId;
        this.vin = vin;
        PersonalProfile profile = DBManager.getInstance().readPersonProfile(userId,vin);
        // A missing row gives the default. A stored row's profile is used as it is.
        profileBitString = null == profile ? DEFAULT_PROFILE : profile.getProfile();
        return this;
    }

    @Override
    public void onSave(Context context) {
        // Setters change memory only; this saves the current bit string under the cached userId
        // and vin from the last reload.
        PersonalProfile personalProfile = new PersonalProfile();
        personalProfile.setProfile(profileBitString);
        personalProfile.setUserId(userId);
        personalProfile.setVin(vin);
        DBManager.getInstance().savePersonProfile(personalProfile);
    }
}
