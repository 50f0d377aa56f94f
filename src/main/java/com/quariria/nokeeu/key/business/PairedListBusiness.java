/*
 * Removes the bond with one Bluetooth device, chosen by MAC address, then switches the adapter off
 * and on before reporting back. removePairDevice checks the environment and arguments, finds the
 * bonded device, unbonds it through reflection, switches the adapter off and posts a delayed
 * message. The handler then switches the adapter on and posts a second delayed message, which
 * delivers onSuccess. Between these steps the singleton keeps the caller's callback and a weak
 * reference to its Context, so a newer call replaces both. A failed unbond clears the stored
 * callback, which is how removePairDevice knows to stop.
 */
package com.quariria.nokeeu.key.business;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quariria.nokeeu.key.callback.QuaririaCallback;
import com.quariria.nokeeu.key.compat.stone.business.blebusiness.utils.BizBaseChecker;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.global.SDKContext;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Set;

/**
 * 配对记录管理
 */
public class PairedListBusiness {

    /**
     * Message codes for the two delayed steps, both handled by the one handler below.
     */
    private static final int MSG_TO_ENABLE_BLE = 0x120;
    private static final int MSG_TO_CALLBACK = 0x121;

    /**
     * The singleton is created eagerly and builds its Handler at the same time, so the Handler
     * binds to the Looper of the thread that first loads this class.
     */
    private static PairedListBusiness instance = new PairedListBusiness();
    /**
     * Held weakly so the stored Context can be collected; it starts empty, so getBluetoothAdapter
     * returns null until removePairDevice stores a Context.
     */
    private WeakReference<Context> contextHolder = new WeakReference<>(null);
    /**
     * Callback of the latest removePairDevice call; removePair sets it to null after reporting an
     * error.
     */
    private QuaririaCallback quaririaCallback;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Second step, reached 2000 ms after removePairDevice switched the adapter off.
            if (msg.what == MSG_TO_ENABLE_BLE) {
                if (getBluetoothAdapter() != null) {
                    getBluetoothAdapter().enable();
                }

                // Full sequence: disable, wait 2000 ms, enable, wait 2000 ms, then onSuccess, so
                // the caller hears back about 4 s later, and this sequence reports only success.
                handler.sendEmptyMessageDelayed(MSG_TO_CALLBACK, 2000);

                return true;
            } else if (msg.what == MSG_TO_CALLBACK) {
                if (quaririaCallback != null) {
                    quaririaCallback.onSuccess();
                }

                return true;
            }

            // Unknown codes return false, so Handler falls back to its own handleMessage.
            return false;
        }
    });

    private PairedListBusiness() {

    }

    /**
     * Returns null when the Context was never set or has been collected, or when the system
     * service is missing, so every caller must check.
     */
    private BluetoothAdapter getBluetoothAdapter() {
        if (contextHolder.get() == null) {
            return null;
        }
        BluetoothManager bleManager = (BluetoothManager) contextHolder.get().getSystemService(Context.BLUETOOTH_SERVICE);
        if (bleManager == null) {
            return null;
        }

        return bleManager.getAdapter();
    }

    public static PairedListBusiness getInstance() {
        return instance;
    }

    private void removePair(BluetoothDevice targetDevice) {
        try {
            LogUtils.d(PairedListBusiness.class, "找到设备，开始清除配对");
            // removeBond is a hidden API, so it is called via reflection
            Method m = targetDevice.getClass()
                    .getMethod("removeBond", (Class[]) null);
            m.invoke(targetDevice, (Object[]) null);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder("清除配对记录失败，原因是：");
            sb.append(e.getMessage());
            LogUtils.e(PairedListBusiness.class, sb.toString());
            // The field is cleared before onError so that removePairDevice sees null and skips the
            // restart, and this failure reports onError at most once.
            QuaririaCallback failedCallback = quaririaCallback;
            quaririaCallback = null;
            if (failedCallback != null) {
                failedCallback.onError(new QuaririaException(9999, "重置蓝牙失败，清除配对记录失败"));
            }
        }
    }

    public void removePairDevice(Context context, String mac, QuaririaCallback callback) {
        // A null callback is treated as a programming error, so it throws rather than returning
        // silently.
        if (callback == null) {
            throw new IllegalArgumentException("you must set callback");
        }

        BizBaseChecker checker = new BizBaseChecker();

        // The environment check runs before the argument checks; any exception it returns is
        // reported and nothing else happens.
        QuaririaException  exception = checker.setCheckBLE(true)
                        .onCheck(SDKContext.get());

        if (exception != null) {
            callback.onError(exception);

            return;
        }


        if (context == null || TextUtils.isEmpty(mac)) {
            StringBuilder sb = new StringBuilder("清除配对记录失败，");
            sb.append("context == ").append((context == null));
            sb.append(", mac === ").append(mac);
            LogUtils.d(PairedListBusiness.class, sb.toString());
            callback.onError(new QuaririaException(3000, "重置蓝牙失败，参数错误"));

            return;
        }

        this.quaririaCallback = callback;
        // Replacing the weak reference makes getBluetoothAdapter use this caller's Context, both
        // here and later in the handler.
        contextHolder = new WeakReference<>(context);
        BluetoothAdapter bleAdapter = getBluetoothAdapter();
        BluetoothDevice targetDevice = null;
        if (bleAdapter != null) {
            Set<BluetoothDevice> pairedDevices = bleAdapter.getBondedDevices();
            for(BluetoothDevice dev : pairedDevices) {
                // Both addresses are compared without colons and in upper case, so
                // "aa:bb:cc:dd:ee:01" and "AABBCCDDEE01" both become "AABBCCDDEE01".
                String pairedMac = dev.getAddress().replace(":", "").toUpperCase();
                mac = mac.replace(":", "").toUpperCase();
                if (!TextUtils.isEmpty(pairedMac) && pairedMac.equals(mac)) {
                    targetDevice = dev;

                    break;
                }
            }
        } else {
            LogUtils.d(PairedListBusiness.class, "清除配对记录失败，BluetoothAdapter  == null ");
            callback.onError(new QuaririaException(9999, "重置蓝牙失败，获取蓝牙适配器失败"));

            return;
        }

        // When no bonded device matches, the adapter is still switched off and on, and the caller
        // still gets onSuccess.
        if (targetDevice != null) {
            removePair(targetDevice);
            if (quaririaCallback == null) {
                return;
            }
        }

        // The adapter is disabled only when it is on, but the enable step is posted either way.
        if (bleAdapter.isEnabled()) {
            bleAdapter.disable();
        }

        handler.sendEmptyMessageDelayed(MSG_TO_ENABLE_BLE, 2000);
    }
}
