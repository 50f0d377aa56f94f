/*
 * Hands out one process-wide BleStoneBusiness. Its create method returns a new BleNotifyOpener2
 * each time the LazyCache base calls it.
 */
package com.quariria.key.ble.stone;

import com.quariria.key.compat.stone.business.ble.notify.BleNotifyOpener2;
import com.quariria.key.lazy.LazyCache;

public final class BleStoneBusiness extends LazyCache {

    private BleStoneBusiness() {
    }

    public static BleStoneBusiness getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    protected Object create() {
        return new BleNotifyOpener2();
    }

    /**
     * The JVM initializes this holder only on first access, so INSTANCE is built lazily and
     * exactly once.
     */
    static final class InstanceHolder {
        private static final BleStoneBusiness INSTANCE = new BleStoneBusiness();
    }
}
