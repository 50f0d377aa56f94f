/*
 * Holds a vin and a calibration string as a database row keyed by vin, and converts between its
 * stored and plain forms. toEncrypt and toDecrypt each build a new instance whose two fields have
 * been passed through Resolver's encrypt or decrypt, and they leave the receiver unchanged.
 */
package com.quariria.nokeeu.key.components.implementation.db.bean;

import android.text.TextUtils;

import com.quariria.nokeeu.key.components.dependence.database.annotation.PrimaryKey;
import com.quariria.key.security.Resolver;

public class CalibrateData {
    @PrimaryKey
    private String vin;
    private String calibrateData;

    public String getCalibrateData() {
        return calibrateData;
    }

    public String getVin() {
        return vin;
    }

    public void setCalibrateData(String calibrateData) {
        this.calibrateData = calibrateData;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    /**
     * Returns null instead of a partly converted copy when either field is empty or null, so
     * callers must check for null before reading the result.
     */
    public CalibrateData toDecrypt() {
        if (TextUtils.isEmpty(getVin()) || TextUtils.isEmpty(getCalibrateData())) {
            return null;
        }
        CalibrateData calibrateData = new CalibrateData();
        calibrateData.setVin(Resolver.getInstance().decrypt(getVin()));
        calibrateData.setCalibrateData(Resolver.getInstance().decrypt(getCalibrateData()));
        return calibrateData;
    }

    /**
     * Follows the same rule as toDecrypt. Because no flag records the current form, calling this
     * on an already encrypted instance encrypts the values a second time.
     */
    public CalibrateData toEncrypt() {
        if (TextUtils.isEmpty(getVin()) || TextUtils.isEmpty(getCalibrateData())) {
            return null;
        }
        CalibrateData calibrateData = new CalibrateData();
        calibrateData.setVin(Resolver.getInstance().encrypt(getVin()));
        calibrateData.setCalibrateData(Resolver.getInstance().encrypt(getCalibrateData()));
        return calibrateData;
    }

    /**
     * Prints the fields as they are currently held, so an encrypted instance shows its stored
     * values rather than plain text.
     */
    @Override
    public String toString() {
        return new StringBuilder("CalibrateData: ")
                .append("vin").append(" = ").append(getVin())
                .append(" ").append("calibrateData").append(" = ").append(getCalibrateData())
                .toString();
    }
}
