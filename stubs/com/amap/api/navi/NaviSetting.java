// Stand-in for AMap navigation SDK's com.amap.api.navi.NaviSetting (the SDK ships Arm-only native code): the
// privacy-compliance settings, kept in the app's preferences.
package com.amap.api.navi;

import android.content.Context;

public class NaviSetting {
    private static final String PREFS = "amap_navi_privacy";

    private NaviSetting() {
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("contains", isContains).putBoolean("show", isShow).apply();
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("agree", isAgree).apply();
    }
}
