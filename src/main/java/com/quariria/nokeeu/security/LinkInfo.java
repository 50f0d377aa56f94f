/*
 * Keeps the state of one secure link: the local key pair and the peer's EC public key, an ECDH
 * secret and share info, and the session's AES key, two IVs and HMAC key, plus a counter. Every
 * field starts null or zero and changes only through the setters or direct access to the counter.
 * Getters hand back the stored arrays themselves.
 */
package com.quariria.nokeeu.security;

import java.security.KeyPair;
import java.security.interfaces.ECPublicKey;

class LinkInfo {

    private KeyPair mLocalKeyPair = null;
    private ECPublicKey mRemotePublicKey = null;

    private byte[] mECDHSecret = null;
    private byte[] mShareInfo = null;
    private byte[] mAESKey = null;
    private byte[] mAESEnvIV = null;
    private byte[] mAESDecIV = null;
    private byte[] mHMacKey = null;

    /**
     * Protected so code in the same package can update it; setSessionKey puts it back to 0
     * whenever new session keys arrive.
     */
    protected int mSignCounter = 0;


    public byte[] getAESDecryptIV() {
        return this.mAESDecIV;
    }

    public byte[] getAESEncryptIV() {
        return this.mAESEnvIV;
    }

    public byte[] getAESKey() {
        return this.mAESKey;
    }

    public byte[] getECDHSecret() {
        return this.mECDHSecret;
    }

    public byte[] getHMacKey() {
        return this.mHMacKey;
    }

    public KeyPair getLocalKeyPair() {
        return this.mLocalKeyPair;
    }

    public ECPublicKey getRemotePublicKey() {
        return this.mRemotePublicKey;
    }

    public byte[] getShareInfo() {
        return this.mShareInfo;
    }

    public void setECDHSecret(byte[] shared) {
        this.mECDHSecret = shared;
    }

    /**
     * Replaces only the encrypt IV, leaving the key, decrypt IV and counter as they are.
     */
    public void setEncryptIv(byte[] iv) {
        this.mAESEnvIV = iv;
    }

    public void setLocalKeyPair(KeyPair keyPair) {
        this.mLocalKeyPair = keyPair;
    }

    public void setRemotePublicKey(ECPublicKey publicKey) {
        this.mRemotePublicKey = publicKey;
    }

    public void setSessionKey(byte[] aesKey, byte[] aesEnvIV, byte[] aesDecIV, byte[] hAMCKey) {
        this.mAESKey = aesKey;
        this.mAESEnvIV = aesEnvIV;
        this.mAESDecIV = aesDecIV;
        this.mHMacKey = hAMCKey;
        this.mSignCounter = 0;
    }

    public void setShareInfo(byte[] shareInfo) {
        this.mShareInfo = shareInfo;
    }

}
