/*
 * Empty callbacks for connection and data events, which a subclass overrides as needed. Only
 * onConnected receives the device object, and every other event identifies the vehicle by its sn
 * string, most of them with the raw bytes the vehicle sent.
 */
package com.quariria.nokeeu.key.listener;

import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.xplan.vehicle.VehicleDevice;

/**
 * Connection events of the vehicles (set with XKeyApi.setVehicleConnectListener).
 */
public class VehicleConnectListener {
    public void onConnected(VehicleDevice device) {
    }

    public void onConnectFail(String sn, QuaririaException exception) {
    }

    /**
     * isActivate is passed through as given and is not interpreted in this class.
     */
    public void onDisconnect(String sn, boolean isActivate) {
    }

    public void onReceiveVehicleStatus(String sn, byte[] statusInfoBytes) {
    }

    public void onReceiveDataFromPeripheral(String sn, byte[] data) {
    }

    public void onHandlerReceiveCounter(String sn, byte[] data) {
    }

    public void onBleDoctorEvent(String sn, byte[] data) {
    }

    public void onSmartUnlockFrozenStateChanged(String sn, boolean frozen) {
    }

    public void onKeyStudyResult(String sn, byte[] data) {
    }

    public void onTjecuInfoEvent(String sn, byte[] data) {
    }

    public void onUpdateVboxVersion(String sn, byte[] data) {
    }

    public void onInterruptCauseVehicleMoving(String sn) {
    }
}
