/*
 * Success delivers a boolean enabled flag; failure delivers a VckException.
 */
package com.quariria.nokeeu.key.compat.stone.callback;

import com.quariria.nokeeu.key.compat.stone.business.exception.VckException;

public interface VckEnableStateCallback {
    void onSuccess(boolean enable);

    void onFailure(VckException e);

}
