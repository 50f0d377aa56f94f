/*
 * Supplies SlaveDeviceBusiness objects through BaseMultiton and lets callers drop the one stored
 * under a VIN.
 */
package com.quariria.nokeeu.key.multi.business.slave;

import com.quariria.nokeeu.key.framework.BaseMultiton;

public class SlaveBusinessManager extends BaseMultiton<SlaveDeviceBusiness> {
    private static class Holder {
        private static SlaveBusinessManager holder = new SlaveBusinessManager();
    }

    public static SlaveBusinessManager getInstance() {
        return Holder.holder;
    }

    @Override
    protected SlaveDeviceBusiness generate() {
        return new SlaveDeviceBusiness();
    }

    /**
     * Only removes the pool entry keyed by vin. It does not call disConnect on the removed object.
     */
    public void remove(String vin) {
        getMultitonPool().remove(vin);
    }
}
