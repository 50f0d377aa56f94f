// Stand-in for the protection library's hidden-class loader (com.guard.core, not served by Maven
// Central). The key SDK's security/check tasks name the checker classes only as indexes into the
// library's hidden name table; that table and the routine that restores a name from it belong to
// the library and are not provided, so no hidden name is restored: the call fails, and a check that
// needs it does not pass.
package com.guard.core.loader;

public final class ResourceLoader {

    private ResourceLoader() {
    }

    public static Object invokeInstance(int index, int length, char key) {
        throw new UnsupportedOperationException("hidden class names are not restored in this build");
    }
}
