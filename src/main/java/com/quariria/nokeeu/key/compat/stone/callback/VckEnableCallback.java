/*
 * Success delivers a VIN string; failure delivers a VckException with its code.
 */
package com.quariria.nokeeu.key.compat.stone.callback;

import com.quariria.nokeeu.key.compat.stone.business.exception.VckException;

public interface VckEnableCallback {
    void onSuccess(String vin);

    void onFailure(VckException e);

}
