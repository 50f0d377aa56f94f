/*
 * Runnable that throws a RuntimeException carrying the UnsafeFactor description of errorCode.
 * BaseInspector posts it when it has no callback to report to.
 */
package com.quariria.nokeeu.key.security.runtime.inspector;

import com.quariria.key.security.runtime.UnsafeFactor;

public final class  ErrorThrower implements Runnable {
    public final int errorCode;

    @Override
    public final void run() {
        throw new RuntimeException(UnsafeFactor.getUnSafeDes(errorCode));
    }

    public ErrorThrower(int errorCode) {
        this.errorCode = errorCode;
    }
}
