/*
 * Reports whether a vehicle has been enabled, or a VckException if the check failed.
 */
package com.quariria.key.compat.stone.callback;

import com.quariria.key.compat.stone.business.exception.VckException;

public interface VckEnableStateCallback {
    //启用过车辆，返回true，没有返回false
    void onSuccess(boolean enable);
    void onFailure(VckException e);
}
