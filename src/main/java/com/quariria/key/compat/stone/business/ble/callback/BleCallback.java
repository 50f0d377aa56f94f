/*
 * Callback base whose four methods are empty, so a subclass overrides only the events it needs.
 */
package com.quariria.key.compat.stone.business.ble.callback;

import com.quariria.key.components.dependence.ble.gatt.device.BleDevice2;

public class BleCallback {
    
    /**
     * Like the other methods here it does nothing by default, so a caller that ignores an event
     * needs no override.
     */
    public void onResult(String vin, boolean isActive, int errorCode) {
        //nothing
    }
    
    public void onEvent(BleDevice2 device, String event) {
        //nothing
    }
    
    public void onError(int errorId) {
        //nothing
    }
    
    public void onComplete() {
        //nothing
    }
    
}
