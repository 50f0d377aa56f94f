/*
 * Static helpers for Bluetooth LE: they check API-level and hardware support, look up the system
 * BluetoothManager, its adapter and LE scanner, and remove a device bond. The lookups chain, with
 * getBluetoothLeScanner going through getBluetoothAdapter and that through getBluetoothManager. A
 * missing manager or adapter becomes a null result or false instead of an exception.
 */
package com.quariria.nokeeu.key.tools;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.quariria.nokeeu.key.business.PairedListBusiness;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.util.DLog;

import java.lang.reflect.Method;

/**
 *
 * Ble tools
 */
public class BleTool {
    private static final String TAG = "BleTool";

    @SuppressWarnings({"BooleanMethodIsAlwaysInverted", "RedundantIfStatement"})
    public static boolean isBleSDKSupport() {
        // Requires Android 6.0 (API 23, M) or newer; earlier versions report no support.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        return true;
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean isBleSupport(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean isBleEnable(Context context) {
        // A null context is logged and reported as disabled rather than dereferenced; a null
        // adapter also counts as disabled.
        if (context == null) {
            DLog.e(TAG, "Context is null ！！！");
            return false;
        }

        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter(context);
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            return true;
        }
        return false;
    }

    public static boolean isBleNotEnable(Context context) {
        return !isBleEnable(context);
    }

    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        BluetoothManager bluetoothManager = getBluetoothManager(context);
        if (bluetoothManager == null) {
            DLog.e(TAG, "BluetoothManager is null ！！！");
            return null;
        }

        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        return bluetoothAdapter;
    }

    public static BluetoothManager getBluetoothManager(Context context) {
        // There is no null check on context here, so callers other than isBleEnable must pass a
        // non-null one.
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return bluetoothManager;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static BluetoothLeScanner getBluetoothLeScanner(Context context) {
        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter(context);
        if (bluetoothAdapter == null) {
            return null;
        }

        BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        return bluetoothLeScanner;
    }


    /**
     * 解除已配对设备
     *
     * @param device The device
     * @return the boolean
     */
    public static boolean removeBonded(final BluetoothDevice device) {
        try {
            LogUtils.d(TAG, "try to removeBond");
            // The no-argument removeBond method is looked up by name and invoked reflectively; any
            // exception, including a missing method or a null result failing to unbox to the
            // boolean return, is logged and gives false.
            Method m = device.getClass().getMethod("removeBond", null);
            Boolean f = (Boolean) m.invoke(device, null);
            LogUtils.d(TAG,"removeBond " + f);
            return f;
        } catch (Exception e) {
            LogUtils.e(PairedListBusiness.class, "removeBond fail " + e.getMessage());
            return false;
        }
    }
}
