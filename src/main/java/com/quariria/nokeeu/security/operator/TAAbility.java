/*
 * Contract for a TA built on a key store: it reports its info, installs with the result delivered
 * through a callback, imports wrapped keys by alias, and encrypts or decrypts data under a key id
 * with an IV.
 */
package com.quariria.nokeeu.security.operator;

import com.quariria.nokeeu.security.QuaririaTAInfo;
import com.quariria.nokeeu.security.operator.callback.SecurityTAInstallCallback;

/**
 * What a TA built on a key store offers.
 */
public interface TAAbility {
    QuaririaTAInfo getTAInfo();

    boolean importWrappedKey(String alias, byte[] wrappedKey);

    void install(SecurityTAInstallCallback callback);

    boolean isInstalled();

    byte[] onDecrypt(String keyId, byte[] realData, byte[] iv);

    byte[] onEncrypt(String keyId, byte[] plainData, byte[] iv);
}
