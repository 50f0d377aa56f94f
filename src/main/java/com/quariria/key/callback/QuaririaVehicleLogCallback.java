package com.quariria.key.callback;

/**
 * Debug logs the car sends: BLE module, applet and key-node logs (hex text).
 */
public interface QuaririaVehicleLogCallback {

    void onBleDebugLogReceived(String log);

    void onAppletDebugLogReceived(String log);

    void onKeyNodeLogReceived(String log);
}
