package com.shared.decode;

/**
 * Shared state of the string tables that OtaUtils reads under its lock: the lock itself, the
 * table position, the current and previous characters and the count of characters taken. It holds
 * state only; the reading is done by its callers.
 */
public final class DecodeState {

    public static final Object lock = new Object();
    public static int position;
    public static char current;
    public static char previous;
    public static int count;

    private DecodeState() {
    }
}
