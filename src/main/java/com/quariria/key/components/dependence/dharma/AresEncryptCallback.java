/*
 * Lets the analytics SDK encrypt a string by passing it to the shared CryptoHelper instance and
 * returning that result.
 */
package com.quariria.key.components.dependence.dharma;

import com.quariria.ares.encrypt.EncryptCallBack;
import com.quariria.key.api.CryptoHelper;

final class AresEncryptCallback implements EncryptCallBack {
    @Override
    public String onEncrypt(String data) {
        return CryptoHelper.getInstance().encrypt(data);
    }
}
