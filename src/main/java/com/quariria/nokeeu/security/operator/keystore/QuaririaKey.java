/*
 * Contract for access to key store entries by alias: fetching certificates and private or public
 * keys, checking that an alias exists, and ECDSA signing and verification either by alias or with
 * explicit key objects. logKeyException is the shared hook through which failures are reported.
 */
package com.quariria.nokeeu.security.operator.keystore;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;

/**
 * Access to the keys of the Android key store under an alias.
 */
public interface QuaririaKey {
    void logKeyException(Exception exception, boolean isAll);

    Certificate getCertificate(String alias);

    PrivateKey getPrivateKey(String alias);

    PublicKey getPublicKeyByCert(String alias);

    PublicKey getPublicKeyByPrivateKey(String alias);

    boolean hasAlias(String alias);

    byte[] signWithECDSA(String alias, byte[] plainText);

    boolean verifyWithECDSA(String alias, byte[] plainText, byte[] signature);

    byte[] signWithECDSA(PrivateKey key, byte[] plainText);

    boolean verifyWithECDSA(PublicKey key, byte[] plainText, byte[] signature);
}
