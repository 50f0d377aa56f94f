/*
 * getSenseLoginCode reads the SDK login token from AccountCache at call time and hands it to the
 * callback on the main thread. The property argument is not read.
 */
package com.quariria.nokeeu.key.business.calibrate.multi;

import com.quariria.nokeeu.key.business.bean.QuaririaVehicleProperty;
import com.quariria.nokeeu.key.cache.AccountCache;
import com.quariria.nokeeu.key.tools.MainHandler;

/**
 * The login token the BLE module checks with calibration data: the SDK login token.
 */
public class LoginBleHelper {
    public interface Callback {
        void onGetLoginCodeResult(String token);
    }

    public static void getSenseLoginCode(QuaririaVehicleProperty property, final Callback callback) {
        final String token = AccountCache.getInstance().getSdkLoginToken();
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // A missing token is delivered as an empty string, never null. callback must not
                // be null, since it is called without a check.
                callback.onGetLoginCodeResult(token == null ? "" : token);
            }
        });
    }
}
