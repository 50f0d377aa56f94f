// Stand-in for AMap search SDK's com.amap.api.services.core.ServiceSettings (the SDK needs AMap's servers): the
// privacy-compliance settings. As in the SDK, search objects can be made only once the app has said that its privacy
// statement contains and shows AMap's part and that the user agreed; the answers are kept in the app's preferences.
package com.amap.api.services.core;

import android.content.Context;
import android.content.SharedPreferences;

public class ServiceSettings {
    private static final String PREFS = "amap_services_privacy";

    private ServiceSettings() {
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        prefs(context).edit().putBoolean("contains", isContains).putBoolean("show", isShow).apply();
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        prefs(context).edit().putBoolean("agree", isAgree).apply();
    }

    /** What every search object's constructor checks. */
    public static void checkPrivacy(Context context) throws AMapException {
        if (context == null) {
            throw new AMapException("context is null", AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
        }
        SharedPreferences p = prefs(context);
        if (!(p.getBoolean("contains", false) && p.getBoolean("show", false) && p.getBoolean("agree", false))) {
            throw new AMapException("privacy statement not shown or not agreed", AMapException.CODE_PRIVACY_NOT_AGREED);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
