package app.strings.decoder.state;

/**
 * State shared by the code's inline string routines: the lock they take and the index they step.
 */
public final class DecoderState {
    public static final Object lock = new Object();
    public static int index;

    private DecoderState() {
    }
}
