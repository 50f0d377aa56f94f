/*
 * Holds a vehicle's calibration text keyed by its vehicle ID, and converts it to and from an
 * encrypted copy with CryptoHelper. Both conversions build a new object and leave this one
 * unchanged. Each needs both fields non-empty and returns null otherwise.
 */
package com.quariria.key.components.implementation.db.bean;

import android.text.TextUtils;

import com.quariria.key.api.CryptoHelper;
import com.quariria.key.components.dependence.database.annotation.PrimaryKey;

public class CalibrateData {

    /**
     * The key is stored as given, so after toEncrypt the row is keyed by the encrypted ID rather
     * than the plain one.
     */
    @PrimaryKey
    private String vehicleId;

    private String calibrateData;

    public String getCalibrateData() {
        return calibrateData;
    }

    /**
     * getVin and setVin are the only accessors of the primary-key field.
     */
    public String getVin() {
        return vehicleId;
    }

    public void setCalibrateData(String calibrateData) {
        this.calibrateData = calibrateData;
    }

    public void setVin(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public CalibrateData toDecrypt() {
        if (TextUtils.isEmpty(getVin()) || TextUtils.isEmpty(getCalibrateData())) {
            return null;
        }

        CalibrateData entry = new CalibrateData();
        // 解密
        entry.setVin(CryptoHelper.getInstance().decrypt(getVin()));
        // decrypt data
        entry.setCalibrateData(CryptoHelper.getInstance().decrypt(getCalibrateData()));
        return entry;
    }


    public CalibrateData toEncrypt() {
        if (TextUtils.isEmpty(getVin()) || TextUtils.isEmpty(getCalibrateData())) {
            return null;
        }

        CalibrateData entry = new CalibrateData();
        // 加密
        entry.setVin(CryptoHelper.getInstance().encrypt(getVin()));
        // encrypt data
        entry.setCalibrateData(CryptoHelper.getInstance().encrypt(getCalibrateData()));
        return entry;
    }

    @Override
    public String toString() {
        return "CalibrateData: " +
                "vehicleId = " + getVin() +
                " calibrateData = " + getCalibrateData();
    }
}
