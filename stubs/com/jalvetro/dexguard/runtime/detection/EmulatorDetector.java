// Stand-in for the runtime-protection library's emulator detector (the library is not served by
// Maven Central). Only the member the key SDK's checks call: it returns the value it is given when
// nothing is found and another value when the build properties are an emulator's.
package com.jalvetro.dexguard.runtime.detection;

import android.content.Context;
import android.os.Build;

public final class EmulatorDetector {

    private EmulatorDetector() {
    }

    public static int h(Context context, int okValue) {
        boolean found = has(Build.FINGERPRINT, "generic") || has(Build.FINGERPRINT, "emulator")
                || has(Build.FINGERPRINT, "sdk_gphone") || has(Build.MODEL, "Emulator")
                || has(Build.MODEL, "Android SDK built for") || has(Build.HARDWARE, "goldfish")
                || has(Build.HARDWARE, "ranchu") || has(Build.PRODUCT, "sdk_") || has(Build.MANUFACTURER, "Genymotion");
        return found ? ~okValue : okValue;
    }

    private static boolean has(String value, String part) {
        return value != null && value.contains(part);
    }
}
