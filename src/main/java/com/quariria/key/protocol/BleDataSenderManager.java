/*
 * Gives the process one BleDataSenderManager, a BaseMultiton whose generate hook yields a new
 * XMessageQueue per call. The JVM creates the instance when getInstance first touches the holder
 * class.
 */
package com.quariria.key.protocol;

import com.quariria.nokeeu.key.framework.BaseMultiton;
import com.quariria.nokeeu.key.xplan.transport.XMessageQueue;

public class BleDataSenderManager extends BaseMultiton<XMessageQueue> {

    private BleDataSenderManager() {}

    private static class BleDataLayerManagerHolder {
        private static final BleDataSenderManager BLE_DATA_SENDER_MANAGER = new BleDataSenderManager();
    }

    public static BleDataSenderManager getInstance(){
        return BleDataLayerManagerHolder.BLE_DATA_SENDER_MANAGER;
    }

    @Override
    protected XMessageQueue generate() {
        return new XMessageQueue();
    }

}
