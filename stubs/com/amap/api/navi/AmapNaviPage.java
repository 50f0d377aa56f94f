// Stand-in for AMap navigation SDK's com.amap.api.navi.AmapNaviPage (the SDK ships Arm-only native code, and its page
// is a map renderer): instead of opening the route/navigation page it prints and keeps what it was asked to show.
package com.amap.api.navi;

import android.content.Context;
import android.util.Log;

public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();
    private AmapNaviParams shown;

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public synchronized void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        shown = params;
        report("show " + params);
    }

    public synchronized void exitRouteActivity() {
        if (shown != null) {
            report("exit " + shown);
        }
        shown = null;
    }

    /** The page open now (null when none is): what the run shows instead of a map. */
    public synchronized AmapNaviParams getShownParams() {
        return shown;
    }

    private static void report(String what) {
        Log.i("AmapNaviPage", what);
        System.out.println("[AMap navi] " + what);
    }
}
