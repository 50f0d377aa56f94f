/*
 * Success carries no data; failure delivers a VckException with its code.
 */
package com.quariria.nokeeu.key.compat.stone.callback;

import com.quariria.nokeeu.key.compat.stone.business.exception.VckException;

public interface VckSetPersonalProfileCallback {
    void onSuccess();

    void onFailure(VckException e);

}
