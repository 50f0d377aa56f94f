/*
 * Singleton, created lazily through a holder class, of a BaseMultiton whose generate hook builds a
 * fresh BleNotifyOpener each time the base class asks for one.
 */
package com.quariria.key.ble.notify;

import com.quariria.nokeeu.key.compat.stone.business.blebusiness.notify.BleNotifyOpener;
import com.quariria.nokeeu.key.framework.BaseMultiton;

public class BleNotifyOpenerManager extends BaseMultiton<BleNotifyOpener> {

    public static BleNotifyOpenerManager getInstance() {
        return BleNotifyManagerHolder.BLE_NOTIFY_OPENER_MANAGER;
    }

    /**
     * The private constructor leaves the holder's instance as the only one.
     */
    private BleNotifyOpenerManager() {
        // do nothing
    }

    @Override
    protected BleNotifyOpener generate() {
        return new BleNotifyOpener();
    }

    private static class BleNotifyManagerHolder {
        private static final BleNotifyOpenerManager BLE_NOTIFY_OPENER_MANAGER = new BleNotifyOpenerManager();
    }

}
