/*
 * A mutable holder for one secure key's attributes: its counter, key and ECU ids, style, an extra
 * string, creation, start and expiration times, and kpre. It has no logic beyond field access.
 * Every field except kpre starts at 0 or null.
 */
package cn.com.galvebex.skc.entity;

import com.quariria.key.tools.DKString;

public class DSPSDKSecureKey {
    private int counter;
    private long createDate;
    private String ecuId;
    private long expirationDate;
    private String ext;
    private String keyId;
    /**
     * kpre begins as the twelve-hex-digit string FFFFFFFFFFFF read in radix 16 by DKString.toLong,
     * so every 48-bit position is set; twelve hex digits fit easily in a long. setKpre overwrites
     * it.
     */
    private long kpre = DKString.toLong("FFFFFFFFFFFF", 16);
    private long startDate;
    private int style;

    public int getCounter() {
        return this.counter;
    }

    public long getCreateDate() {
        return this.createDate;
    }

    public String getEcuId() {
        return this.ecuId;
    }

    public long getExpirationDate() {
        return this.expirationDate;
    }

    public String getExt() {
        return this.ext;
    }

    public String getKeyId() {
        return this.keyId;
    }

    public long getKpre() {
        return this.kpre;
    }

    public long getStartDate() {
        return this.startDate;
    }

    public int getStyle() {
        return this.style;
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
}
