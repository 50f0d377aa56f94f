package galvebex.sdk.core.internal;

/**
 * The one monitor that vehicle connects synchronize on, so that a keep-alive auto-connect and a
 * connect asked for by the app do not start at the same time.
 */
public final class ConnectionLock {
    private static final Object LOCK = new Object();

    private ConnectionLock() {
    }

    public static Object getLock() {
        return LOCK;
    }
}
