package com.shared.decode;

/**
 * State shared by the code's inline byte routines: the lock they take, the position and count they
 * step and the current and previous values they carry.
 */
public final class DecodeState {
    public static final Object lock = new Object();
    public static int position;
    public static int count;
    public static char current;
    public static char previous;

    private DecodeState() {
    }
}
