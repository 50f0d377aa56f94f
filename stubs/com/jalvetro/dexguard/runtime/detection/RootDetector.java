// Stand-in for the runtime-protection library's root detector (the library is not served by Maven
// Central). Only the member the key SDK's checks call: it returns the value it is given when nothing
// is found and another value on a rooted device (an su binary or superuser app present, or a
// system built with test keys).
package com.jalvetro.dexguard.runtime.detection;

import android.content.Context;
import android.os.Build;

import java.io.File;

public final class RootDetector {

    private static final String[] PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su", "/system/app/Superuser.apk", "/system/app/SuperSU.apk"};

    private RootDetector() {
    }

    public static int k(Context context, int okValue) {
        boolean found = Build.TAGS != null && Build.TAGS.contains("test-keys");
        for (String path : PATHS) {
            found |= new File(path).exists();
        }
        return found ? ~okValue : okValue;
    }
}
