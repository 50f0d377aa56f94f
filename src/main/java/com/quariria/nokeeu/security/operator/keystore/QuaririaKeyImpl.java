/*
 * Implements key access by alias over a KeyStore that the caller supplies. Every operation catches
 * any exception, logs it through logKeyException in short form, and returns null or false, so
 * callers learn of failures only through those values. Signing by alias looks up the private key
 * and hands it to the key-based signWithECDSA, while verification by alias uses the public key
 * from the alias's certificate. Both key-based methods create a new SHA256withECDSA Signature on
 * each call, so no signing state is shared between calls.
 */
package com.quariria.nokeeu.security.operator.keystore;

import android.util.Log;

import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;

/**
 * Key access for Android 9 (API 28) and later: private keys are read with getKey.
 */
public class QuaririaKeyImpl implements QuaririaKey {
    private static final String TAG = "QuaririaKey";
    private static final String SIGN_ALGORITHM = "SHA256withECDSA";
    /**
     * Protected, so subclasses use the same store; if the store is not loaded, each call fails,
     * logs and returns null or false.
     */
    protected final KeyStore keyStore;

    public QuaririaKeyImpl(KeyStore keyStore) {
        this.keyStore = keyStore;
    }

    @Override
    public void logKeyException(Exception exception, boolean isAll) {
        // With isAll, the stack trace is logged through the Throwable overload; otherwise only the
        // exception's toString is logged.
        if (isAll) {
            Log.e(TAG, "key store exception", exception);
        } else {
            Log.e(TAG, "key store exception: " + exception);
        }
    }

    @Override
    public Certificate getCertificate(String alias) {
        try {
            return keyStore.getCertificate(alias);
        } catch (Exception e) {
            logKeyException(e, false);
            return null;
        }
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        try {
            Key key = keyStore.getKey(alias, null);
            // Entries that are not private keys, such as secret keys or certificate-only entries,
            // give null, just as a missing alias does.
            return key instanceof PrivateKey ? (PrivateKey) key : null;
        } catch (Exception e) {
            logKeyException(e, false);
            return null;
        }
    }

    @Override
    public PublicKey getPublicKeyByCert(String alias) {
        Certificate certificate = getCertificate(alias);
        return certificate == null ? null : certificate.getPublicKey();
    }

    /**
     * The key store keeps the public key only in the key's certificate.
     */
    @Override
    public PublicKey getPublicKeyByPrivateKey(String alias) {
        // Returns the certificate's key only when a private key is also present, so an alias that
        // holds just a certificate gives null here but not from getPublicKeyByCert.
        return getPrivateKey(alias) == null ? null : getPublicKeyByCert(alias);
    }

    @Override
    public boolean hasAlias(String alias) {
        try {
            return keyStore.containsAlias(alias);
        } catch (Exception e) {
            logKeyException(e, false);
            return false;
        }
    }

    @Override
    public byte[] signWithECDSA(String alias, byte[] plainText) {
        PrivateKey key = getPrivateKey(alias);
        return key == null ? null : signWithECDSA(key, plainText);
    }

    @Override
    public boolean verifyWithECDSA(String alias, byte[] plainText, byte[] signature) {
        PublicKey key = getPublicKeyByCert(alias);
        // A missing certificate gives false without attempting verification.
        return key != null && verifyWithECDSA(key, plainText, signature);
    }

    @Override
    public byte[] signWithECDSA(PrivateKey key, byte[] plainText) {
        try {
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initSign(key);
            signature.update(plainText);
            return signature.sign();
        } catch (Exception e) {
            logKeyException(e, false);
            return null;
        }
    }

    @Override
    public boolean verifyWithECDSA(PublicKey key, byte[] plainText, byte[] signatureBytes) {
        try {
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initVerify(key);
            signature.update(plainText);
            // An improperly encoded signature makes verify throw rather than return false, and the
            // catch turns that into false as well.
            return signature.verify(signatureBytes);
        } catch (Exception e) {
            logKeyException(e, false);
            return false;
        }
    }
}
