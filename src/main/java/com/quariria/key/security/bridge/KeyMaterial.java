/*
 * Holds the encryption, signing and public key byte arrays that SecurityEngineBridge.storeTaKey
 * hands to the engine in the order enc, public, sign.
 */
package com.quariria.key.security.bridge;

public final class KeyMaterial {
    /**
     * Setters keep the caller's array reference, so later changes to that array show through the
     * getters.
     */
    private byte[] encKey;
    private byte[] signKey;
    private byte[] publicKey;

    public final byte[] getSignKey() {
        return signKey;
    }

    public final byte[] getPublicKey() {
        return publicKey;
    }

    public final void setSignKey(byte[] signKey) {
        this.signKey = signKey;
    }

    public final void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    public final void setEncKey(byte[] encKey) {
        this.encKey = encKey;
    }

    public final byte[] getEncKey() {
        return encKey;
    }
}
