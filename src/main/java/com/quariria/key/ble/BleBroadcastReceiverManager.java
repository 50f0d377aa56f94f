/*
 * Registers and unregisters two Bluetooth broadcast receivers held by one lazily created,
 * process-wide instance. One receiver listens for adapter on/off changes and the other for
 * bond-state changes and pairing requests. Each receiver carries its own flag (isActive for the
 * state receiver, isEnabled for the pairing receiver). The register and unregister methods check
 * and set that flag, so repeated calls neither register a receiver twice nor unregister one that
 * is not registered. The state receiver always goes through the application context from
 * ContextCache, and the pairing receiver through the context from DependenceContext. Each receiver
 * is therefore registered and unregistered through the same context source.
 */
package com.quariria.key.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;

import com.quariria.key.ble.receiver.BluetoothStateReceiver;
import com.quariria.key.ble.receiver.DeviceActionReceiver;
import com.quariria.key.cache.ContextCache;
import com.quariria.key.components.dependence.ble.gatt.DependenceContext;
import com.quariria.key.components.implementation.log.LogUtils;

/**
 * 蓝牙广播接收器的注册和注销
 */
public class BleBroadcastReceiverManager {

    /**
     * Declared volatile because getInstance uses double-checked locking, so another thread cannot
     * see a partly built instance through this field.
     */
    private volatile static BleBroadcastReceiverManager instance = null;

    private BluetoothStateReceiver bleSwitchReceiver;
    private DeviceActionReceiver pairReceiver;

    /**
     * Both receivers are built here, but the register methods still rebuild a receiver whose field
     * has become null.
     */
    private BleBroadcastReceiverManager() {
        this.bleSwitchReceiver = new BluetoothStateReceiver();
        this.pairReceiver = new DeviceActionReceiver();
    }

    /**
     * The outer check skips locking once the instance exists; the inner check inside the lock
     * makes sure that two threads racing on first use still create only one instance.
     */
    public static BleBroadcastReceiverManager getInstance() {
        if (null == instance) {
            synchronized (BleBroadcastReceiverManager.class) {
                if (null == instance) {
                    instance = new BleBroadcastReceiverManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing unless the state receiver is flagged active. With a null context it returns and
     * leaves the flag set. If unregisterReceiver throws, the error is logged and the flag stays
     * true, because it is cleared only after a successful call.
     */
    public final void unregisterBleSwitchReceiver() {
        try {
            if (null != this.bleSwitchReceiver && this.bleSwitchReceiver.isActive()) {
                Context context = ContextCache.getInstance().getAppContext();
                if (null == context) {
                    return;
                }
                context.getApplicationContext().unregisterReceiver(this.bleSwitchReceiver);
                LogUtils.i("BleBroadcastReceiverManager", "unregister ble switch receiver。");
                this.bleSwitchReceiver.setActive(false);
            }
        } catch (Exception e) {
            LogUtils.e("BleBroadcastReceiverManager", "catch error when unregister BleSwitchReceiver : " + e.getCause());
        }
    }

    public final void registerBleSwitchReceiver() {
        // 创建广播接收器实例
        if (null == this.bleSwitchReceiver) {
            this.bleSwitchReceiver = new BluetoothStateReceiver();
        }
        // The flag is the only guard against double registration; the system receiver list is
        // never queried.
        if (this.bleSwitchReceiver.isActive()) {
            // 说明已经注册过了，不在注册
            return;
        }
        // 创建IntentFilter实例
        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        LogUtils.d("BleBroadcastReceiverManager", "registerBleSwitchReceiver");
        //注册广播
        try {
            // Returning here happens before setActive(true), so a later call can still try to
            // register once a context is available.
            Context context = ContextCache.getInstance().getAppContext();
            if (context == null) {
                return;
            }
            this.bleSwitchReceiver.setActive(true);
            context.getApplicationContext().registerReceiver(this.bleSwitchReceiver, intentFilter);
        } catch (Exception e) {
            LogUtils.e("BleBroadcastReceiverManager", "catch error when register BleSwitchReceiver : " + e.getCause());
        }

    }

    /**
     * Unlike the state receiver, this method has no try/catch, so an exception from
     * registerReceiver reaches the caller. It returns early if the receiver is already enabled or
     * if DependenceContext has no context.
     */
    public final void registerPairReceiver() {
        LogUtils.d("BleBroadcastReceiverManager", "register pair receiver");
        // 创建广播接收器实例
        if (null == this.pairReceiver) {
            this.pairReceiver = new DeviceActionReceiver();
        }
        if (this.pairReceiver.isEnabled()) {
            return;
        }
        Context context = DependenceContext.getInstance().getContext();
        if (context == null) {
            return;
        }

        // 创建IntentFilter实例
        IntentFilter intentFilter = new IntentFilter();
        // One receiver handles both actions, so it gets bond-state changes and pairing requests
        // through the same registration.
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        this.pairReceiver.setEnabled(true);
        //注册广播
        context.registerReceiver(this.pairReceiver, intentFilter);
    }

    /**
     * The context is checked before the flag, so with a null context nothing changes and the
     * receiver stays flagged enabled. Otherwise the flag is cleared before unregisterReceiver is
     * called.
     */
    public final void unregisterPairReceiver() {
        if (null != this.pairReceiver) {
            Context context = DependenceContext.getInstance().getContext();
            if (context == null) {
                return;
            }
            if (this.pairReceiver.isEnabled()) {
                LogUtils.d("BleBroadcastReceiverManager", "unregister pair receiver");
                this.pairReceiver.setEnabled(false);
                context.unregisterReceiver(this.pairReceiver);
            }
        }
    }
}
