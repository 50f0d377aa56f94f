// Stand-in for the runtime-protection library's virtual-environment detector (called here as `d_2`; the
// library is not served by Maven Central). Only the member the key SDK's checks call: it returns the
// value it is given when nothing is found and another value when the app runs inside an app cloner.
package com.jalvetro.dexguard.runtime.detection;

import android.content.Context;

public final class d_2 {

    /** Packages of app cloners / virtual spaces that host other apps inside their own data dir. */
    private static final String[] HOSTS = {"com.lody.virtual", "io.va.exposed", "com.lbe.parallel",
            "com.excelliance.dualaid", "com.parallel.space", "com.bly.dkplat", "com.dual.dualspace"};

    private d_2() {
    }

    public static int d(Context context, int okValue) {
        String dataDir = context.getApplicationInfo() == null ? null : context.getApplicationInfo().dataDir;
        if (dataDir == null) {
            return okValue;
        }
        String pkg = context.getPackageName();
        int first = dataDir.indexOf(pkg);
        boolean found = first >= 0 && dataDir.indexOf(pkg, first + pkg.length()) >= 0;
        for (String host : HOSTS) {
            found |= dataDir.contains(host);
        }
        return found ? ~okValue : okValue;
    }
}
