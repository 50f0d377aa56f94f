package com.cipher.runtime;

/**
 * Working state of the code's own inline routine that restores its hidden strings (ByteTools): the
 * lock it holds and the registers it steps through. Holds state only: the hidden strings are not
 * restored here, so the routine's key schedule and round function refuse to run.
 */
public final class CipherState {

    public static final Object lock = new Object();

    public static int index;

    public static int left;

    public static int right;

    private CipherState() {
    }

    public static void mixKeys(int[] keys) {
        throw new IllegalStateException("hidden strings are not restored");
    }

    public static int roundFunction(int value) {
        throw new IllegalStateException("hidden strings are not restored");
    }
}
