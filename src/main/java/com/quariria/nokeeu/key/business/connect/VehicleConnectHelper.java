/*
 * Reports a failed vehicle connection to the globally registered listener, passing the vehicle's
 * sn as its identifier together with the exception.
 */
package com.quariria.nokeeu.key.business.connect;

import android.text.TextUtils;

import com.quariria.nokeeu.key.business.bean.QuaririaVehicleProperty;
import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.global.ConnectGlobalDelegate;
import com.quariria.nokeeu.key.util.DLog;

/**
 * For connection only
 *
 * @hide 
 */
public class VehicleConnectHelper {
    private static final String TAG = "VehicleConnectHelper";

    public static void onVehicleConnectFailed(QuaririaVehicleProperty property, QuaririaException exception) {
        String vin = property.getSn();
        // A null or empty sn is replaced by a placeholder, so the listener never gets an empty
        // identifier.
        if (TextUtils.isEmpty(vin)) {
            vin = "unknown vin";
        }

        DLog.d(TAG, "连接失败，回调外部: " + exception.toString());
        ConnectGlobalDelegate.getIns().getVehicleConnectListener().onConnectFail(vin, exception);
    }
}
