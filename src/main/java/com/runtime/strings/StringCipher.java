package com.runtime.strings;

/**
 * Working state of the inline routine that restores SDKInfo's hidden strings: its lock and
 * registers. The unscramble step that routine calls belongs to the protection tool that hid the
 * strings; it is not provided, so a hidden string cannot be restored and the call fails.
 */
public final class StringCipher {

    public static final Object lock = new Object();

    public static int cursor;

    public static int offset;

    private StringCipher() {
    }

    public static char[] unscramble(long key, char[] data, int seed) {
        throw new UnsupportedOperationException("hidden strings are not restored in this build");
    }
}
