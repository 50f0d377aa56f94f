package com.decoder.state;

/**
 * Working state shared by the code's own inline routines that restore its hidden strings
 * (SecretKeyHelper): the lock they hold and the registers they step through. Holds state only.
 */
public final class CipherState {

    public static final Object lock = new Object();

    public static int index;

    public static char first;

    public static char second;

    public static int firstRow;

    public static int firstColumn;

    public static int secondRow;

    public static int secondColumn;

    private CipherState() {
    }
}
