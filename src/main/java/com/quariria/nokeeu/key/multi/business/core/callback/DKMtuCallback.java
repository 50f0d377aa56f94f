/*
 * Reports whether an MTU change succeeded.
 */
package com.quariria.nokeeu.key.multi.business.core.callback;

public interface DKMtuCallback {
    void onSetMtuResult(boolean isSuccess);
}
