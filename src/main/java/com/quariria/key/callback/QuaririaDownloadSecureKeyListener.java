/*
 * Receives the downloaded secure key list together with an integer result code.
 */
package com.quariria.key.callback;

import com.quariria.key.business.bean.QuaririaSecureKey;

import java.util.List;

public interface QuaririaDownloadSecureKeyListener {
    void onDownloadSecureKey(List<QuaririaSecureKey> quaririaSecureKeyList, int code);
}
