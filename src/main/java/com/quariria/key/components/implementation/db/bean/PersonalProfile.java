/*
 * Holds one vehicle's key ID and profile text, keyed by objId, and makes encrypted and decrypted
 * copies with CryptoHelper. Only vehicleId and keyId pass through the cipher. Profile and objId
 * are copied as they are, so the key SecureDbManager sets from the vehicle ID hash matches before
 * and after encryption. Each conversion returns a new object and leaves the source unchanged.
 */
package com.quariria.key.components.implementation.db.bean;

import android.text.TextUtils;

import com.quariria.key.api.CryptoHelper;
import com.quariria.key.components.dependence.database.annotation.PrimaryKey;

public class PersonalProfile {
    @PrimaryKey
    private String objId;

    private String vehicleId;

    /**
     * Only forms the row key in DBManager; not stored.
     */
    private transient String userId;

    /**
     * Must be non-empty, together with vehicleId, for either conversion to return a copy.
     */
    private String keyId;

    private String profile;

    public String getKeyId() {
        return keyId;
    }

    public String getObjId() {
        return objId;
    }

    public String getProfile() {
        return profile;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public String getVin() {
        return vehicleId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    /**
     * Returns null when the vehicle ID or key ID is empty; userId is not carried into the new
     * copy.
     */
    public PersonalProfile toDecrypt() {
        if (TextUtils.isEmpty(getVehicleId()) || TextUtils.isEmpty(getKeyId())) {
            return null;
        }
        PersonalProfile entry = new PersonalProfile();
        // 解密
        entry.setVehicleId(CryptoHelper.getInstance().decrypt(getVehicleId()));
        // 解密
        entry.setKeyId(CryptoHelper.getInstance().decrypt(getKeyId()));
        entry.setProfile(getProfile());
        entry.setObjId(getObjId());
        return entry;
    }

    /**
     * SecureDbManager calls this on plain data before saving and writes the result.
     */
    public PersonalProfile toEncrypt() {
        if (TextUtils.isEmpty(getVehicleId()) || TextUtils.isEmpty(getKeyId())) {
            return null;
        }
        PersonalProfile entry = new PersonalProfile();
        // 加密
        entry.setVehicleId(CryptoHelper.getInstance().encrypt(getVehicleId()));
        // 加密
        entry.setKeyId(CryptoHelper.getInstance().encrypt(getKeyId()));
        entry.setProfile(getProfile());
        entry.setObjId(getObjId());
        return entry;
    }
}
