/*
 * Forwards any broadcast that carries a Bluetooth device extra and a non-empty action to
 * BleStateDispatcher.notifyData, which decides what the action means. The enabled flag is only
 * stored and read back; onReceive never checks it.
 */
package com.quariria.key.ble.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.quariria.key.ble.BleStateDispatcher;

public final class DeviceActionReceiver extends BroadcastReceiver {

    private boolean enabled = false;

    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public final void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        String action = intent.getAction();

        // Broadcasts without a device extra are dropped, so actions that concern only the adapter
        // never reach the dispatcher.
        if (device == null || TextUtils.isEmpty(action)) {
            return;
        }

        BleStateDispatcher.getInstance().notifyData(device, action);
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
