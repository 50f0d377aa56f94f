package com.quariria.nokeeu.key.multi.business.slave.connect;

/**
 * Counts the reconnects of a slave module: at most {@link #MAX_RETRY} after init().
 */
public class SlaveRetryManager {
    private static final int MAX_RETRY = 3;
    private int retryCount;

    public void init() {
        retryCount = 0;
    }

    /**
     * true while retries remain; each true uses one.
     */
    public boolean canRetryConnect() {
        if (retryCount >= MAX_RETRY) {
            return false;
        }
        retryCount++;
        return true;
    }
}
