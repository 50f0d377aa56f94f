/*
 * Finds the vehicle's Bluetooth device among devices the system already knows about, using
 * BleDeviceHelper2.matchesDevice with the vehicle property as the match rule. Devices currently
 * connected over GATT are searched first and bonded devices second, and the first match is
 * returned. A separate check tells whether a wrapped device is bonded. Both are stateless static
 * helpers.
 */
package com.quariria.key.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.google.gson.Gson;
import com.quariria.key.business.bean.QuaririaVehicleProperty;
import com.quariria.key.components.dependence.ble.gatt.device.BleDevice2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.ble.util.BleDeviceHelper2;

import java.util.List;
import java.util.Set;

/**
 * 在系统已连接/已配对的蓝牙列表中查找目标设备
 */

class BleDeviceFinder {


    /**
     * 查询已连接/已配对的目标设备
     *
     * @param context      上下文
     * @param vehicleProp  车辆配置信息
     * @return matched device if exist or null.
     */
    static BluetoothDevice findBondedDevice(Context context,
                                            QuaririaVehicleProperty vehicleProp) {

        // Returns null when the Bluetooth system service is unavailable, before any device list is
        // read.
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return null;
        }
        // 先找当前处于连接状态的蓝牙设备
        List<BluetoothDevice> connectedList = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
        // 如果有匹配的连接设备,则直接返回
        if (connectedList != null && connectedList.size() > 0) {
            // The whole connected list is logged as JSON before matching, including devices that
            // do not match.
            LogUtils.i(BleDeviceFinder.class, "本地已连接列表：" + new Gson().toJson(connectedList));
            // Connected devices take precedence: if the vehicle is both connected and bonded, it
            // is returned from this loop. If several connected devices match, the first in list
            // order wins.
            for (BluetoothDevice device : connectedList) {
                if (BleDeviceHelper2.matchesDevice(vehicleProp, device)) {
                    return device;
                }
            }
        }
        // 未找到连接的设备，继续寻找已配对设备
        BluetoothAdapter adapter = bluetoothManager.getAdapter();
        // A null or empty bonded set ends the search with null.
        Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
        if (bondedDevices == null || bondedDevices.size() == 0) {
            return null;
        }
        // With more than one matching bonded device, the result depends on the set's iteration
        // order.
        for (BluetoothDevice device : bondedDevices) {
            if (BleDeviceHelper2.matchesDevice(vehicleProp, device)) {
                return device;
            }
        }
        return null;
    }


    /**
     * 校验是否配对
     *
     * @param device BLE Device.
     * @return <b>true</b> if valid device else <b>false</b>;
     */
    static boolean isBonded(BleDevice2 device) {

        // Returns false for a null wrapper, for a wrapper with no inner device, and for any bond
        // state other than BOND_BONDED, for example BOND_BONDING or BOND_NONE.
        return (device != null) &&
                (device.getDevice() != null) &&
                (BluetoothDevice.BOND_BONDED == device.getDevice().getBondState());
    }


}
