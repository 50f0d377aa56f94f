// Stand-in for a runtime-protection library helper (called here as `c_2`; the library is not served by
// Maven Central). RootDetectorService calls its static b() after each string step; it has no effect
// the caller reads, so the stand-in does nothing.
package com.jalvetro.dexguard.runtime.detection;

public final class c_2 {

    private c_2() {
    }

    public static void b() {
    }
}
