/*
 * Fetches a private key by reading the alias's whole keystore entry, with the keystore held by the
 * parent class.
 */
package com.quariria.nokeeu.security.operator.keystore;

import java.security.KeyStore;
import java.security.PrivateKey;

/**
 * Key access before Android 9: private keys are read through their PrivateKeyEntry.
 */
public class QuaririaKeyImplLegacy extends QuaririaKeyImpl {
    public QuaririaKeyImplLegacy(KeyStore keyStore) {
        super(keyStore);
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        try {
            // An unknown alias gives a null entry, and a non-private-key entry fails the
            // instanceof check; both end in null rather than an exception.
            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            return entry instanceof KeyStore.PrivateKeyEntry ? ((KeyStore.PrivateKeyEntry) entry).getPrivateKey() : null;
        } catch (Exception e) {
            // Any keystore failure is logged and then reported as a missing key.
            logKeyException(e, false);
            return null;
        }
    }
}
