/*
 * Receives calibration log data as raw bytes.
 */
package com.quariria.nokeeu.key.callback;

public interface QuaririaCalibrateLogCallback {
    void onCalibrateLogReceived(byte[] calibrateLog);
}
