/*
 * Holds an offline usage count for one vehicle, keyed by objId, and produces encrypted or
 * decrypted copies with CryptoHelper. SecureDbManager sets objId from the vehicle ID hash, saves
 * the toEncrypt copy and returns toDecrypt copies on reads. objId is copied unchanged in both
 * directions, so the row key stays the same before and after encryption.
 */
package com.quariria.key.components.implementation.db.bean;

import android.text.TextUtils;

import com.quariria.key.api.CryptoHelper;
import com.quariria.key.components.dependence.database.annotation.PrimaryKey;

public class OfflineUsage {
    @PrimaryKey
    private String objId;

    private String vehicleId;

    /**
     * Only forms the row key in DBManager; not stored.
     */
    private transient String userId;

    /**
     * Stored encrypted; when a row already exists, SecureDbManager replaces only this field.
     */
    private String offlineUseNum;

    public String getObjId() {
        return objId;
    }

    public String getOfflineUseNum() {
        return offlineUseNum;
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


    public void setObjId(String objId) {
        this.objId = objId;
    }

    public void setOfflineUseNum(String offlineUseNum) {
        this.offlineUseNum = offlineUseNum;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    /**
     * Returns null only for an empty vehicle ID; userId is not carried into the new copy.
     */
    public OfflineUsage toDecrypt() {
        if (TextUtils.isEmpty(getVehicleId())) {
            return null;
        }
        OfflineUsage entry = new OfflineUsage();
        // 解密
        entry.setVehicleId(CryptoHelper.getInstance().decrypt(getVehicleId()));
        entry.setOfflineUseNum(CryptoHelper.getInstance().decrypt(getOfflineUseNum()));
        entry.setObjId(getObjId());
        return entry;
    }

    /**
     * Follows the same null rule as toDecrypt; the count passes through String.valueOf before it
     * is encrypted.
     */
    public OfflineUsage toEncrypt() {
        if (TextUtils.isEmpty(getVehicleId())) {
            return null;
        }
        OfflineUsage entry = new OfflineUsage();
        // 加密
        entry.setVehicleId(CryptoHelper.getInstance().encrypt(getVehicleId()));
        entry.setOfflineUseNum(CryptoHelper.getInstance().encrypt(String.valueOf(getOfflineUseNum())));
        entry.setObjId(getObjId());
        return entry;
    }
}
