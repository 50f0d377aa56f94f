package com.decoder.state;

/**
 * Working state shared by the code's own inline routines that restore its hidden strings
 * (QuaririaDeviceUtils): the lock they hold and the registers they step through. Holds state only.
 */
public final class DecoderState {

    public static final Object lock = new Object();

    public static int index;

    public static int current;

    public static int rotation;

    private DecoderState() {
    }
}
