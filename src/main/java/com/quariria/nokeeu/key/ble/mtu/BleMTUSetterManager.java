/*
 * Process-wide BaseMultiton of BleMTUSetter, created lazily through a static holder class.
 * generate supplies a new, unconfigured setter whenever the base class needs one.
 */
package com.quariria.nokeeu.key.ble.mtu;

import com.quariria.nokeeu.key.framework.BaseMultiton;

public class BleMTUSetterManager extends BaseMultiton<BleMTUSetter> {

    private BleMTUSetterManager() {
    }

    public static BleMTUSetterManager getInstance() {
        return BleMTUSetterManagerHolder.BLE_MTU_SETTER_MANAGER;
    }

    @Override
    protected BleMTUSetter generate() {
        // The setter gets its device and callback later, through setMTU.
        return new BleMTUSetter();
    }


    private static class BleMTUSetterManagerHolder {
        private static final BleMTUSetterManager BLE_MTU_SETTER_MANAGER = new BleMTUSetterManager();
    }
}
