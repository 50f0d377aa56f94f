/*
 * Static helpers for Bluetooth Low Energy: they check whether the default adapter exists and is on
 * and whether the platform and device support BLE. They also reach hidden framework methods
 * through reflection, to read connection state or to clear a connection's cached GATT services.
 * Adapter and scanner lookups go through the system BluetoothManager, while the enable and
 * connection checks use the default adapter.
 */
package com.quariria.key.tools;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.quariria.key.ble.BleStateDispatcher;
import com.quariria.key.components.implementation.log.LogUtils;

import java.lang.reflect.Method;

public class BleTool {

    public static boolean isBleEnable() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public static boolean isBleSDKSupport() {
        int SDK_INT = android.os.Build.VERSION.SDK_INT;
        // API level 23 is the cutoff; any lower level reports no support.
        if (SDK_INT < 23) {
            return false;
        }
        return true;
    }

    public static boolean isBleSupport(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean isBleNotEnable() {
        return !isBleEnable();
    }

    public static boolean isConnectedDevice(BluetoothDevice device) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // getConnectionState is not part of the public adapter API, so it is found and invoked
            // reflectively; any reflection failure is printed and yields false.
            Method method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState");
            method.setAccessible(true);
            int state = (int) method.invoke(bluetoothAdapter);
            // State 2 matches the platform's STATE_CONNECTED value; only then is the device's own
            // hidden isConnected queried, otherwise the result is false.
            if (state == 2) {
                Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected");
                method.setAccessible(true);
                return (boolean) isConnectedMethod.invoke(device);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Returns null when the BLUETOOTH_SERVICE lookup gives no manager, which getBluetoothLeScanner
     * passes on as a null scanner.
     */
    private static BluetoothAdapter getBluetoothAdapter(Context context) {
        BluetoothManager mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (mBluetoothManager == null) {
            LogUtils.e("BleTool", "BluetoothManager is null ！！！");
            return null;
        }
        return mBluetoothManager.getAdapter();
    }


    /**
     * Takes this device's connector from the shared dispatcher and calls the hidden
     * BluetoothGatt.refresh method, returning its result; a null gatt or any reflection error
     * returns false.
     */
    public static boolean refreshDeviceCache(String deviceUuid) {
        // The lookup and getGatt call sit outside the try, so their exceptions reach the caller
        // instead of returning false.
        BluetoothGatt gatt = BleStateDispatcher.getInstance().getConnector(deviceUuid).getGatt();
        if (gatt != null) {
            try {
                Method refreshMethod = gatt.getClass().getMethod("refresh");
                LogUtils.i(BleTool.class, "localMethod:" + refreshMethod);
                boolean refreshed = ((Boolean) refreshMethod.invoke(gatt)).booleanValue();
                LogUtils.i(BleTool.class, "刷新缓存结果:" + refreshed);
                return refreshed;
            } catch (Exception e) {
                LogUtils.i(BleTool.class, "localException:" + e.getMessage());
                return false;
            }

        } else {
            LogUtils.d(BleTool.class, "刷新蓝牙缓存时Gatt对象为空");
            return false;
        }
    }


    public static BluetoothLeScanner getBluetoothLeScanner(Context context) {
        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter(context);
        if (bluetoothAdapter == null) {
            return null;
        } else {
            return bluetoothAdapter.getBluetoothLeScanner();
        }
    }


}
