/*
 * Gives BaseMultiton a factory for XMessageQueue objects and exposes one shared sender manager
 * through getInstance.
 */
package com.quariria.nokeeu.key.protocol;

import com.quariria.nokeeu.key.framework.BaseMultiton;
import com.quariria.nokeeu.key.xplan.transport.XMessageQueue;

public class BleDataSenderManager extends BaseMultiton<XMessageQueue> {

    public static BleDataSenderManager getInstance() {
        return BleDataLayerManagerHolder.BLE_DATA_SENDER_MANAGER;
    }

    private BleDataSenderManager() {
    }

    @Override
    protected XMessageQueue generate() {
        return new XMessageQueue();
    }

    /**
     * Loaded on the first getInstance call, so the private constructor runs once and every caller
     * gets the same manager.
     */
    private static class BleDataLayerManagerHolder {
        private static final BleDataSenderManager BLE_DATA_SENDER_MANAGER = new BleDataSenderManager();
    }
}
