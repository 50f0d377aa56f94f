package com.quariria.nokeeu.key.business.key;

import com.quariria.nokeeu.key.components.implementation.http.response.bean.KeyStatusBean;
import com.quariria.nokeeu.key.exception.QuaririaException;

/**
 * Results of the digital-key steps; override the ones a caller waits for.
 */
public class KeyManageCallback {
    public void onCheckLocalKeyResult(boolean usable, boolean isMaster, KeyStatusBean keyStatus, QuaririaException exception) {
    }

    public void onUpdateLocalKeyResult(boolean success, QuaririaException exception) {
    }

    public void onDownloadActivateKeyResult(boolean enable, QuaririaException exception) {
    }
}
