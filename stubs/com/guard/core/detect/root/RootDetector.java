// Stand-in for the protection library's root detector (com.guard.core, not served by Maven Central):
// only the callback type the key SDK's RootCheckTask implements. The detector itself is reached only
// through the library's hidden class names (see com.guard.core.loader.ResourceLoader).
package com.guard.core.detect.root;

public final class RootDetector {

    private RootDetector() {
    }

    public interface ResultCallback {
        void onResult(int okValue, int returnValue);
    }
}
