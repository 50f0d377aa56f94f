/*
 * Reports whether enabling notifications succeeded.
 */
package com.quariria.nokeeu.key.multi.business.core.callback;

public interface DKNotifyCallback {
    void onNotifyResult(boolean isSuccess);
}
