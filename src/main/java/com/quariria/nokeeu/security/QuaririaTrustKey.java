package com.quariria.nokeeu.security;

/**
 * A stored trust key of a vehicle: its id and fingerprint (never the key material).
 */
public class QuaririaTrustKey {
    public final String storeId;
    public final String keyId;
    public final byte[] fingerprint;

    public QuaririaTrustKey(String storeId, String keyId, byte[] fingerprint) {
        this.storeId = storeId;
        this.keyId = keyId;
        this.fingerprint = fingerprint;
    }
}
