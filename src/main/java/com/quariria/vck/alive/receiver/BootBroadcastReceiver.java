/*
 * Restarts or updates the keep-alive service through AliveKeeper in response to system boot
 * broadcasts and the SDK's own connection-state broadcasts. onReceive drops intents without an
 * action, logs the rest, and stops if monitoring is off in KeepAlivePrefs. Boot and reboot actions
 * restart the service with a fixed reason and an empty VIN. Connection events pass their action
 * and VIN to updateMainService, and a connect success starts the service only when a VIN is
 * present.
 */
package com.quariria.vck.alive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quariria.vck.alive.AliveKeeper;
import com.quariria.vck.alive.log.AliveLogger;
import com.quariria.vck.alive.prefs.KeepAlivePrefs;

public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Needed before the switch as well, because switching on a null String throws
        // NullPointerException.
        if (TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        AliveLogger.logInfo(BootBroadcastReceiver.class, "onReceive action: " + intent.getAction());

        // The action is logged before this check, so each received action is still recorded while
        // monitoring is off.
        if (!KeepAlivePrefs.getInstance(context).isMonitorEnabled()) {
            return;
        }

        switch (intent.getAction()) {
            // Vendor quick-boot and boot-completed actions take the same restart path as the
            // standard boot and reboot actions.
            case "android.intent.action.QUICKBOOT_POWERON":
            case "com.htc.intent.action.QUICKBOOT_POWERON":
            case "com.oem.intent.action.BOOT_COMPLETED":
            case Intent.ACTION_BOOT_COMPLETED:
            case Intent.ACTION_REBOOT:
                restartService(context);
                break;

            case "com.quariria.vck.alive.service.ACTION_BLUETOOTH_OFF":
            case "com.quariria.vck.alive.service.ACTION_BLUETOOTH_OPEN":
            case "com.quariria.vck.alive.service.ACTION_SDK_HEARTBEAT":
            case "com.quariria.vck.alive.service.USER_PRESENT":
            case "com.quariria.vck.alive.service.ACTION_START_CONNECT":
            case "com.quariria.vck.alive.service.ACTION_DISCONNECT_AUTO":
            case "com.quariria.vck.alive.service.ACTION_CONNECT_FAILED":
            case "com.quariria.vck.alive.service.ACTION_DISCONNECT_MANUAL":
                updateService(context, intent);
                break;

            case "com.quariria.vck.alive.service.ACTION_CONNECT_SUCCESS":
                startService(context, intent);
                break;

            default:
                break;
        }
    }

    private void startService(Context context, Intent intent){
        String vehicleId = intent.getStringExtra("com.quariria.vck.alive.service.EXTRA_CONNECTION_VIN");
        // A success event without a VIN is logged and dropped, because startMainService is called
        // per vehicle.
        if (TextUtils.isEmpty(vehicleId)) {
            AliveLogger.logInfo(this, "don't have  vehicleId, can't start service");
            return;
        }
        AliveKeeper.startMainService(context, "com.quariria.vck.alive.service.ACTION_CONNECT_SUCCESS", vehicleId);
    }

    private void updateService(Context context, Intent intent){
        if(intent == null){
            return;
        }
        String action = intent.getAction();
        if(TextUtils.isEmpty(action)){
            return;
        }
        // The VIN extra may be null here; it is passed to updateMainService as it comes.
        AliveKeeper.updateMainService(context, action, intent.getStringExtra("com.quariria.vck.alive.service.EXTRA_CONNECTION_VIN"));
    }

    private void restartService(Context context) {
        // An empty VIN is passed because no vehicle is tied to a restart after boot.
        AliveKeeper.startMainService(context, "com.quariria.vck.alive.service.RESTART_BY_SYSTEM", "");
    }
}
