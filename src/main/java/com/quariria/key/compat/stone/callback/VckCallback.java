/*
 * Plain completion callback: onSuccess carries no data, onFailure carries a VckException.
 */
package com.quariria.key.compat.stone.callback;

import com.quariria.key.compat.stone.business.exception.VckException;

public interface VckCallback {
    void onSuccess();

    void onFailure(VckException e);
}
