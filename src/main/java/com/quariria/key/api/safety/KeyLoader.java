package com.quariria.key.api.safety;

/**
 * Resolves the classes the code names only in hidden form (the environment checker, the keystore
 * engine's helpers), from a character, an index and a length taken from its hidden tables. The
 * tables and the routine that restores a name from them belong to the protection tool that hid
 * them; they are not provided, so no hidden name is restored and these calls fail.
 */
public final class KeyLoader {

    private KeyLoader() {
    }

    public static Object callObjectMethod(char key, int index, int length) {
        throw new UnsupportedOperationException("hidden class names are not restored in this build");
    }

    public static Object loadClass(char key, int index, int length) {
        throw new UnsupportedOperationException("hidden class names are not restored in this build");
    }
}
