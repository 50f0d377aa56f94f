/*
 * Singleton, created lazily through a holder class, of a BaseMultiton whose generate hook builds a
 * fresh BleMTUSetter each time the base class asks for one.
 */
package com.quariria.key.ble.mtu;

import com.quariria.nokeeu.key.framework.BaseMultiton;

public class BleMTUSetterManager extends BaseMultiton<BleMTUSetter> {

    public static BleMTUSetterManager getInstance() {
        return BleMTUSetterManagerHolder.BLE_MTU_SETTER_MANAGER;
    }

    private BleMTUSetterManager() {
        // do nothing
    }

    @Override
    protected BleMTUSetter generate() {
        return new BleMTUSetter();
    }

    private static class BleMTUSetterManagerHolder {
        private static final BleMTUSetterManager BLE_MTU_SETTER_MANAGER = new BleMTUSetterManager();
    }

}
