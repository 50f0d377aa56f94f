/*
 * Process-wide BaseMultiton of BleNotifyOpener, created lazily through a static holder class. The
 * base class obtains its instances from generate.
 */
package com.quariria.nokeeu.key.ble.notify;

import com.quariria.nokeeu.key.compat.stone.business.blebusiness.notify.BleNotifyOpener;
import com.quariria.nokeeu.key.framework.BaseMultiton;

public class BleNotifyOpenerManager extends BaseMultiton<BleNotifyOpener> {
    private BleNotifyOpenerManager() {
    }


    public static BleNotifyOpenerManager getInstance() {
        return BleNotifyManagerHolder.BLE_NOTIFY_OPENER_MANAGER;
    }

    @Override
    protected BleNotifyOpener generate() {
        // Each call builds a fresh opener with no arguments, so any per-connection state must be
        // given to it afterwards.
        return new BleNotifyOpener();
    }

    private static class BleNotifyManagerHolder {
        private static final BleNotifyOpenerManager BLE_NOTIFY_OPENER_MANAGER = new BleNotifyOpenerManager();
    }
}
