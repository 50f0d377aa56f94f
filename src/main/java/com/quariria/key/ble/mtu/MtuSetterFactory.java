/*
 * Singleton created on the first getInstance call through the holder class. Its create override
 * gives the LazyCache base a new MtuSetter to hand out.
 */
package com.quariria.key.ble.mtu;

import com.quariria.key.lazy.LazyCache;

public final class MtuSetterFactory extends LazyCache {


    private MtuSetterFactory() {}

    public static MtuSetterFactory getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected final Object create() {
        return new MtuSetter();
    }

    @SuppressWarnings("WeakerAccess")
    static final class Holder {

        private static final MtuSetterFactory INSTANCE = new MtuSetterFactory();
    }
}
