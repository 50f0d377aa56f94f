/*
 * Takes Bluetooth broadcasts, pulls out the device extra and the action, and hands both, together
 * with itself, to BleConnectManager. The registered flag is only stored here for whoever registers
 * and unregisters the receiver.
 */
package com.quariria.key.ble.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quariria.nokeeu.key.ble.BleConnectManager;

public class BlePairReceiver extends BroadcastReceiver {

    private boolean registered = false;

    public boolean isRegistered() {
        return registered;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        String action = intent.getAction();
        // A broadcast lacking either the device or the action is ignored, since the handler is
        // given both.
        if (device == null || TextUtils.isEmpty(action)) {
            return;
        }

        BleConnectManager.getInstance().handoutPairBroadcast(this, device, action);
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }
}
