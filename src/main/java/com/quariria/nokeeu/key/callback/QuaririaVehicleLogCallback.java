/*
 * Receives three kinds of vehicle log text: BLE debug logs, applet debug logs and key-node logs.
 */
package com.quariria.nokeeu.key.callback;

public interface QuaririaVehicleLogCallback {
    void onBleDebugLogReceived(String log);

    void onAppletDebugLogReceived(String log);

    void onKeyNodeLogReceived(String log);
}
