package com.quariria.ares.encrypt;

/**
 * Encrypts a record before it is stored: AresManagerImpl.addRecord passes the model's JSON and
 * stores what this returns, wrapped in an EncryptedModel.
 */
public interface EncryptCallBack {
    String onEncrypt(String data);
}
