// Stand-in for the plate-recognition engine's com.kernal.plateid.RecogService (a vendor's native SDK, not served).
// The engine starts only under a licence; the licence service (AuthService) grants none, so initialisation answers
// AuthService.REFUSED and no frame is recognised: doRecogDetail gives no plate and getnRet that same code.
package com.kernal.plateid;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class RecogService extends Service {
    /** 0: recognise a frame on request; 2: recognise every preview frame. */
    public static int recogModel;

    public class MyBinder extends Binder {
        private int nRet = AuthService.REFUSED;
        private PlateCfgParameter cfg;
        private int imageFormat;

        /** 0 when the engine started; otherwise why not. */
        public int getInitPlateIDSDK() {
            return AuthService.REFUSED;
        }

        public void setRecogArgu(PlateCfgParameter cfg, int imageFormat) {
            this.cfg = cfg;
            this.imageFormat = imageFormat;
        }

        /** The plate found in the frame (element 0), or null; getnRet tells the code of this call. */
        public String[] doRecogDetail(PlateRecognitionParameter parameter) {
            nRet = getInitPlateIDSDK();
            return null;
        }

        public int getnRet() {
            return nRet;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }
}
