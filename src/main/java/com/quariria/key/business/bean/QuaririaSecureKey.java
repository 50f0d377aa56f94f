/*
 * Holds one secure key's data as plain mutable fields: the ECU and key identifiers, a counter, a
 * style code, creation, start and expiration times as longs, an extra string and kpre. Every field
 * has its own getter and setter with no checks, so null strings and zero values are kept as given,
 * and toString prints all of them.
 */
package com.quariria.key.business.bean;

import com.quariria.key.tools.DKString;

public class QuaririaSecureKey {

    private String ecuId;

    private int counter;

    private long expirationDate;

    private String ext;

    private String keyId;

    /**
     * Unless setKpre replaces it, kpre starts as the result of DKString.toLong on a fourteen-digit
     * hexadecimal string read in base 16; the other numeric fields start at zero and the strings
     * at null.
     */
    private long kpre = DKString.toLong("FFFFFFFFFFFFFF", 16);

    /**
     * Times are stored as raw longs, and nothing here checks that the start time comes before the
     * expiration time.
     */
    private long createDate;

    private long startDate;

    private int style;

    public int getCounter() {
        return counter;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getEcuId() {
        return ecuId;
    }

    public long getExpirationDate() {
        return expirationDate;
    }

    public String getExt() {
        return ext;
    }

    public String getKeyId() {
        return keyId;
    }

    public long getKpre() {
        return kpre;
    }

    public long getStartDate() {
        return startDate;
    }

    public int getStyle() {
        return style;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setEcuId(String ecuId) {
        this.ecuId = ecuId;
    }

    public void setExpirationDate(long expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public void setKpre(long kpre) {
        this.kpre = kpre;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Lists every field as stored, kpre and keyId included, without the captchaString masking used
     * by QuaririaVehicleProperty.
     */
    @Override
    public String toString() {
        return "QuaririaSecureKey{" +
                "ecuId='" + ecuId + '\'' +
                ", kpre=" + kpre +
                ", style=" + style +
                ", startDate=" + startDate +
                ", expirationDate=" + expirationDate +
                ", createDate=" + createDate +
                ", ext='" + ext + '\'' +
                ", keyId='" + keyId + '\'' +
                ", counter=" + counter +
                '}';
    }
}
