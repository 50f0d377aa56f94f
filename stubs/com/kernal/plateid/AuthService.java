// Stand-in for the plate-recognition engine's licence service com.kernal.plateid.AuthService (a vendor's native SDK
// and its licence server, not served). The licence check stays in force: this stand-in grants no licence, so every
// request with a serial number is refused with REFUSED; a request without one is rejected with an exception.
package com.kernal.plateid;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class AuthService extends Service {
    /** The code getAuth answers: no licence for this serial number. */
    public static final int REFUSED = -10001;

    public class MyBinder extends Binder {
        public int getAuth(PlateAuthParameter parameter) {
            if (parameter.sn == null || parameter.sn.isEmpty()) {
                throw new IllegalArgumentException("no serial number");
            }
            return REFUSED;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }
}
