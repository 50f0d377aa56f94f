/*
 * Forwards a raw calibration byte array, captured at construction, to the calibrate log callback
 * from SettingDelegate when the task runs; a null array is dropped.
 */
package com.quariria.key.ble.logic.runnable;

import com.quariria.nokeeu.key.global.SettingDelegate;

public class ParseCalibrateInfoRunnable implements Runnable {
    private byte[] calibrateInfo;
    public ParseCalibrateInfoRunnable(byte[] calibrateInfo){
        this.calibrateInfo = calibrateInfo;
    }
    private byte[] getCalibrateInfo() {
        return calibrateInfo;
    }

    @Override
    public void run() {
        if (getCalibrateInfo() == null) {
            return;
        }

        SettingDelegate.getIns().getCalibrateLogCallback().onCalibrateLogReceived(getCalibrateInfo());
    }
}
