/*
 * Supplies MultiConnect instances through BaseMultiton, which calls generate whenever it needs a
 * new one.
 */
package com.quariria.nokeeu.key.multi;

import com.quariria.nokeeu.key.framework.BaseMultiton;

public class MultiConnectManger extends BaseMultiton<MultiConnect> {
    /**
     * Lazy holder, so the JVM creates the manager on the first getInstance call.
     */
    private static class Holder {
        private static MultiConnectManger holder = new MultiConnectManger();
    }

    public static MultiConnectManger getInstance() {
        return Holder.holder;
    }

    @Override
    protected MultiConnect generate() {
        return new MultiConnect();
    }
}
