/*
 * Receives Bluetooth broadcasts and forwards the device and action, along with the receiver
 * itself, to BleConnectManager.handoutPairBroadcast. The registered flag only records what callers
 * set through setRegistered. Nothing in this class registers or unregisters the receiver.
 */
package com.quariria.nokeeu.key.ble.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.quariria.nokeeu.key.ble.BleConnectManager;

 public class BlePairReceiver extends BroadcastReceiver {

    private boolean registered = false;

    public boolean isRegistered() {
        return registered;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onReceive(Context context, Intent intent) {
        // Null arguments are ignored rather than forwarded.
        if (context == null || intent == null) {
            return;
        }
        BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        String actionStr = intent.getAction();


        // A broadcast without an EXTRA_DEVICE extra or without an action is dropped.
        if (bluetoothDevice != null && !TextUtils.isEmpty(actionStr)) {
            BleConnectManager.getInstance().handoutPairBroadcast(this, bluetoothDevice, actionStr);
        }
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;

    }
}
