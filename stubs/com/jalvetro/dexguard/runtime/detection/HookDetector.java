// Stand-in for the runtime-protection library's hook detector (the library is not served by Maven
// Central). Only the members the key SDK's checks call: each returns the value it is given when
// nothing is found and another value when a hooking framework (Xposed, Substrate, Frida) is present.
package com.jalvetro.dexguard.runtime.detection;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class HookDetector {

    private static final String[] CLASSES = {"de.robv.android.xposed.XposedBridge",
            "de.robv.android.xposed.XposedHelpers", "com.saurik.substrate.MS$2"};
    private static final String[] LIBRARIES = {"frida", "XposedBridge", "libsubstrate", "libxposed"};
    private static final String[] FRAMES = {"de.robv.android.xposed", "com.saurik.substrate"};

    private HookDetector() {
    }

    /** A hooking framework's classes can be loaded, or its libraries are mapped into this process. */
    public static int f(int okValue) {
        boolean found = false;
        for (String name : CLASSES) {
            try {
                Class.forName(name, false, HookDetector.class.getClassLoader());
                found = true;
            } catch (ClassNotFoundException | LinkageError e) {
                // not present
            }
        }
        try (BufferedReader maps = new BufferedReader(new FileReader("/proc/self/maps"))) {
            String line;
            while (!found && (line = maps.readLine()) != null) {
                for (String library : LIBRARIES) {
                    found |= line.contains(library);
                }
            }
        } catch (IOException e) {
            // no maps to read
        }
        return found ? ~okValue : okValue;
    }

    /** The quick check: a hooking framework's frames stand on the current call stack. */
    public static int g(int okValue, int flags) {
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            for (String frame : FRAMES) {
                if (element.getClassName().startsWith(frame)) {
                    return ~okValue;
                }
            }
        }
        return okValue;
    }
}
