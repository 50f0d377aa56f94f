/*
 * Completion callback whose success reports a VIN and whose failure reports a VckException.
 */
package com.quariria.key.compat.stone.callback;

import com.quariria.key.compat.stone.business.exception.VckException;

public interface VckEnableCallback {
    void onSuccess(String vin);

    void onFailure(VckException e);
}
