// Stand-in for AMap navigation SDK's com.amap.api.navi.AMapNavi (the SDK ships Arm-only native code): the navigation
// engine, of which the app only stops the voice.
package com.amap.api.navi;

import android.content.Context;
import android.util.Log;

public class AMapNavi {
    private static AMapNavi instance;

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void stopSpeak() {
        Log.i("AMapNavi", "stopSpeak");
    }
}
