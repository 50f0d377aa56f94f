/*
 * Handles two kinds of broadcast. For an ACL connection, the device is passed to
 * BleStateDispatcher. For a battery change, the phone battery percentage is stored and vehicle
 * handling depends on its level. The paused flag is only stored and returned; onReceive does not
 * read it.
 */
package com.quariria.key.ble.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quariria.key.ble.BleStateDispatcher;
import com.quariria.key.business.auth.BatteryChangeBusiness;
import com.quariria.key.business.auth.VehicleConnectManager2;
import com.quariria.key.components.implementation.log.LogUtils;

public class DeviceEventReceiver extends BroadcastReceiver {
    private boolean paused = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        String action = intent.getAction();

        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            LogUtils.d(DeviceEventReceiver.class, "action:" + action);
            BluetoothDevice deviceAct = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            if (deviceAct == null) {
                return;
            }

            BleStateDispatcher.getInstance().notifyDeviceConnected(deviceAct);
        } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            final int current = intent.getIntExtra("level", 0);//获得当前电量
            final int total = intent.getIntExtra("scale", 0);//获得手机总电量
            // Integer division truncates; for example, level 37 of scale 50 gives 3700 / 50 = 74.
            final int percent = current * 100 / total;

            BatteryChangeBusiness.getInstance().setBatteryLevel(percent);

            // At 20 percent or below, applyToVehicles(false, null) runs on every battery
            // broadcast. Above that, the notified flag in BatteryChangeBusiness is reset to false.
            if (percent <= 20) {
                VehicleConnectManager2.getInstance().applyToVehicles(false, null);
            } else {
                BatteryChangeBusiness.getInstance().setNotified(false);
            }
        }
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    public final boolean isPaused() {
        return paused;
    }
}
