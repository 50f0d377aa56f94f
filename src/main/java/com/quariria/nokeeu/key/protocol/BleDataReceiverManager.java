/*
 * Gives BaseMultiton a factory for XMessageReceiver objects and exposes one shared manager through
 * getInstance.
 */
package com.quariria.nokeeu.key.protocol;

import com.quariria.nokeeu.key.framework.BaseMultiton;
import com.quariria.nokeeu.key.xplan.transport.XMessageReceiver;

public class BleDataReceiverManager extends BaseMultiton<XMessageReceiver> {


    public static BleDataReceiverManager getInstance() {
        return BleDataReceiverManagerHolder.BLE_DATA_RECEIVER_MANAGER;
    }

    private BleDataReceiverManager() {
    }

    @Override
    protected XMessageReceiver generate() {
        return new XMessageReceiver();
    }

    /**
     * The JVM loads this holder class, and so builds the manager, only on the first getInstance
     * call, once for all threads.
     */
    private static class BleDataReceiverManagerHolder {
        private static final BleDataReceiverManager BLE_DATA_RECEIVER_MANAGER = new BleDataReceiverManager();
    }

}
