package com.quariria.key.security.runtime.inspector;

import com.quariria.key.security.runtime.UnsafeFactor;

/**
 * A failed check with no callback to report to: posted to the main thread, where it throws.
 */
final class InspectErrorTask implements Runnable {

    private final int result;

    InspectErrorTask(int result) {
        this.result = result;
    }

    @Override
    public void run() {
        throw new RuntimeException(UnsafeFactor.getUnSafeDes(result));
    }
}
