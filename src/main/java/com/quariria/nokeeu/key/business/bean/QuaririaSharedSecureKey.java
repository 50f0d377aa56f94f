package com.quariria.nokeeu.key.business.bean;

/**
 * A shared key's pre-key (kpre), 6 bytes, kept both as a number and as bytes.
 */
public class QuaririaSharedSecureKey {
    private long kpre = 0xFFFFFFFFFFFFL;
    private byte[] kpreArray = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};

    public long getKpre() {
        return kpre;
    }

    public byte[] getKpreArray() {
        return kpreArray;
    }
}
