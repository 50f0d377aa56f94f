/*
 * An eagerly created singleton that registers two broadcast receivers. One handles screen off,
 * screen on and user unlock, and only logs them. The other handles Bluetooth adapter and
 * connection state changes. Bluetooth turning off is rebroadcast at once as an app-private action.
 * Bluetooth on is rebroadcast after 100 ms through a Handler that reaches the registering context
 * via a weak reference. registerReceivers and unregisterReceivers must be called in pairs on the
 * same context.
 */
package com.quariria.vck.alive.receiver2;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quariria.vck.alive.log.AliveLogger;

import java.lang.ref.WeakReference;

public class AliveReceiverManager {

    // ===========================================================
    // Static Vars
    // ===========================================================

    private static AliveReceiverManager instance = new AliveReceiverManager();

    // ===========================================================
    // Fields
    // ===========================================================

    private WeakReference<Context> contextRef;

    // ===========================================================
    // Constructors
    // ===========================================================

    private AliveReceiverManager() {

    }

    public static AliveReceiverManager getInstance() {
        return instance;
    }

    // ===========================================================
    // Methods
    // ===========================================================

    public void registerReceivers(Context context) {
        AliveLogger.logDebug(AliveReceiverManager.class, "register Receiver start...");
        // Kept weak so a delayed message does not hold the context alive; if the context has been
        // collected when the message fires, the broadcast is dropped.
        contextRef = new WeakReference<>(context);
        // init connectionReceiver
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT); // 用户解锁之后

        // Priority only orders delivery of ordered broadcasts and has no effect on normal ones.
        filter.setPriority(1000);
        context.registerReceiver(connectionReceiver, filter);

        final IntentFilter filterBluetooth = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Bluetooth connection broadcast
        filterBluetooth.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);

        filterBluetooth.setPriority(1000);
        context.registerReceiver(stateReceiver, filterBluetooth);
    }

    public void unregisterReceivers(Context context) {
        if (connectionReceiver != null) {
            // Android throws IllegalArgumentException for a receiver that is not registered on
            // this context. This must therefore follow registerReceivers with the same context and
            // run at most once per registration.
            context.unregisterReceiver(connectionReceiver);
        }
        context.unregisterReceiver(stateReceiver);
    }

    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            AliveLogger.logDebug(AliveReceiverManager.class, intent.getAction());
            // Every branch just breaks, so these events are only logged.
            switch (intent.getAction()) {
                case Intent.ACTION_USER_PRESENT:
                case Intent.ACTION_SCREEN_ON:
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Created with the Looper of the thread that first loads this class, because the singleton is
     * built during class initialisation. That thread must have a Looper, or construction throws.
     */
    private Handler handler =  new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 0x0101 && msg.obj instanceof String){
                if(contextRef.get() != null) {
                    sendAction(contextRef.get(), (String) msg.obj);
                }
            }
            // Returning false lets Handler fall through to its own handleMessage, which does
            // nothing here.
            return false;
        }
    });

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            AliveLogger.logDebug(AliveReceiverManager.class, intent.getAction());

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // A missing EXTRA_STATE reads as 0, which matches no case, so the broadcast is
                // ignored. ACTION_CONNECTION_STATE_CHANGED broadcasts reach only the log above.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                    case BluetoothAdapter.STATE_OFF:
                        AliveLogger.logDebug(AliveReceiverManager.class, "BluetoothAdapter.STATE_OFF");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        AliveLogger.logDebug(AliveReceiverManager.class, "BluetoothAdapter.STATE_ON");

                        // 延迟 100 毫秒再通知蓝牙已开启
                        Message message = new Message();
                        message.what = 0x0101;
                        message.obj = "com.quariria.vck.alive.service.ACTION_BLUETOOTH_OPEN";
                        handler.sendMessageDelayed(message, 100);

                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        AliveLogger.logDebug(AliveReceiverManager.class, "BluetoothAdapter.STATE_TURNING_ON");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        // Unlike STATE_ON, this is sent immediately, before the adapter finishes
                        // turning off.
                        sendAction(context, "com.quariria.vck.alive.service.ACTION_BLUETOOTH_OFF");
                        AliveLogger.logDebug(AliveReceiverManager.class, "BluetoothAdapter.STATE_TURNING_OFF");
                        break;
                }
            }
        }
    };

    private void sendAction(Context context, String action) {
        Intent serviceIntent = new Intent(action);
        // Restricting the intent to the app's own package keeps the broadcast from reaching other
        // apps.
        serviceIntent.setPackage(context.getPackageName());
        context.sendBroadcast(serviceIntent);
    }
}
