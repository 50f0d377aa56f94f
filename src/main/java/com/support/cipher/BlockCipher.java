package com.support.cipher;

/**
 * Working state of the code's own inline routine that restores its hidden strings
 * (DataConversionCenter): the lock it holds and the registers it steps through. Holds state only:
 * the hidden strings are not restored here, so the routine's key schedule and round function
 * refuse to run.
 */
public final class BlockCipher {

    public static final Object lock = new Object();

    public static int position;

    public static int left;

    public static int right;

    private BlockCipher() {
    }

    public static void reverseKeys(int[] keys) {
        throw new IllegalStateException("hidden strings are not restored");
    }

    public static int feistel(int value) {
        throw new IllegalStateException("hidden strings are not restored");
    }
}
