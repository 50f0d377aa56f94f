package com.quariria.key.callback;

import com.quariria.key.business.bean.QuaririaSecureKey;

import java.util.List;

/**
 * The interface Quariria get keys.
 */

public interface QuaririaGetSecureKeysListener {
    /**
     * On get keys.
     *
     * @param keyList The quariria key list
     * @param code    The result code
     */
    void onGetSecureKeys(List<QuaririaSecureKey> keyList, int code);
}
