/*
 * Gives the process one BleDataReceiverManager, a BaseMultiton whose generate hook yields
 * XMessageReceiver objects. The single instance is built only when getInstance first touches the
 * nested holder class.
 */
package com.quariria.key.protocol;

import com.quariria.nokeeu.key.framework.BaseMultiton;
import com.quariria.nokeeu.key.xplan.transport.XMessageReceiver;

public class BleDataReceiverManager extends BaseMultiton<XMessageReceiver> {

    private BleDataReceiverManager() {}

    private static class BleDataReceiverManagerHolder {
        private static final BleDataReceiverManager BLE_DATA_RECEIVER_MANAGER = new BleDataReceiverManager();
    }

    public static BleDataReceiverManager getInstance(){
        return BleDataReceiverManagerHolder.BLE_DATA_RECEIVER_MANAGER;
    }

    @Override
    protected XMessageReceiver generate() {
        // Each call creates a new receiver.
        return new XMessageReceiver();
    }
}
