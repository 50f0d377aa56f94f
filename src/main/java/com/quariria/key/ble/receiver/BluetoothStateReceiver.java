/*
 * Reacts to system Bluetooth adapter state broadcasts, telling BleStateDispatcher when the adapter
 * has fully turned off or fully turned on. The transitional states are only logged. The active
 * flag is just stored and returned and does not affect onReceive.
 */
package com.quariria.key.ble.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quariria.key.ble.BleStateDispatcher;
import com.quariria.key.components.implementation.log.LogUtils;

public class BluetoothStateReceiver extends BroadcastReceiver {
    private boolean active = false;

    public final boolean isActive() {
        return active;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        String action = intent.getAction();

        LogUtils.d(BluetoothStateReceiver.class, "action:" + action);

        // Other actions are logged above and otherwise ignored.
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // A missing extra yields 0, which matches none of the adapter state constants and
            // falls to default.
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);

            switch (blueState) {
                case BluetoothAdapter.STATE_OFF:
                    LogUtils.d(BluetoothStateReceiver.class, "blueState: STATE_OFF");
                    BleStateDispatcher.getInstance().notifyClosed();
                    break;

                // Turning on fully leads to a reset notification rather than a separate open
                // event.
                case BluetoothAdapter.STATE_ON:
                    LogUtils.d(BluetoothStateReceiver.class, "blueState: STATE_ON");
                    BleStateDispatcher.getInstance().notifyReset();
                    break;

                case BluetoothAdapter.STATE_TURNING_ON:
                    LogUtils.d(BluetoothStateReceiver.class, "blueState: STATE_TURNING_ON");
                    break;

                case BluetoothAdapter.STATE_TURNING_OFF:
                    LogUtils.d(BluetoothStateReceiver.class, "blueState: STATE_TURNING_OFF");
                    break;

                default:
                    break;
            }
        }
    }

    public final void setActive(boolean active) {
        this.active = active;
    }
}
