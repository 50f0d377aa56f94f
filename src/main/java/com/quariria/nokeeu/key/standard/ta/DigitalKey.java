package com.quariria.nokeeu.key.standard.ta;

/**
 * A vehicle key as the server issues it: key info (vckInfo), encrypted key, derivation factor and
 * key id.
 */
public class DigitalKey {
    private final byte[] vckInfo;
    private final byte[] encKey;
    private final byte[] df;
    private final String keyId;

    public DigitalKey(byte[] vckInfo, byte[] encKey, byte[] df, String keyId) {
        this.vckInfo = vckInfo;
        this.encKey = encKey;
        this.df = df;
        this.keyId = keyId;
    }

    public byte[] getVckInfo() {
        return vckInfo;
    }

    public byte[] getEncKey() {
        return encKey;
    }

    public byte[] getDf() {
        return df;
    }

    public String getKeyId() {
        return keyId;
    }
}
