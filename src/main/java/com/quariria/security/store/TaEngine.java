/*
 * Contract that SecureTaManager delegates to: install reports through a callback, isReady tells
 * whether the engine can serve requests, and the key operations take a key name plus byte input
 * and signal failure with SpecificCodeException. getTaInfo and isReady declare no checked
 * exception.
 */
package com.quariria.security.store;

import com.quariria.security.TaInfo;
import com.quariria.security.callback.OperationCallback;
import com.quariria.security.error.SpecificCodeException;

public interface TaEngine {
    void install(OperationCallback operationCallback);

    boolean isReady();

    boolean checkKey(String keyName, byte[] keyContent) throws SpecificCodeException;

    byte[] decrypt(String keyName, byte[] data, byte[] iv) throws SpecificCodeException;

    boolean verify(String keyName, byte[] data) throws SpecificCodeException;

    TaInfo getTaInfo();

    boolean importKey(String keyName, byte[] keyContent) throws SpecificCodeException;

    byte[] encrypt(String keyName, byte[] data, byte[] iv) throws SpecificCodeException;

    byte[] sign(String keyName, byte[] keyContent) throws SpecificCodeException;
}
