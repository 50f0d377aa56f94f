/*
 * Decides whether a scanned BluetoothDevice is the one being looked for, using the BLE name type
 * from SDKConfigManager: types 2 and 4 match by MAC address, and any other type matches the device
 * name's suffix against sn. getBleIdHash separately reduces a MAC address to the hex of the first
 * 6 bytes of its SHA-256 digest.
 */
package com.quariria.key.standard.ble.device;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.SDKConfigManager;
import com.quariria.key.tools.ByteTools;
import com.quariria.key.tools.DKString;

public class BleDeviceHelper {

    private static final String TAG = "BleDeviceHelper";



    /**
     * Labels the configured name type: 1 and 3 mean derived from VIN or SN, and 2 and 4 mean
     * derived from the MAC address, in line with isIdentifiedByMac.
     */
    private static String getDeviceNameType(int nameType) {

        switch (nameType) {
            case 1:
                return "由Vin或者Sn生成";
            case 2:
            case 4:
                return "由Mac地址生成";
            case 3:
                return "由Vin或者Sn生成";
            default:
                return "unknown";
        }
    }

    public static String getBleIdHash(String macAddress) {

        // Colons are removed first, so "AA:BB:CC:DD:EE:FF" and "AABBCCDDEEFF" hash alike; a null
        // address throws here.
        if (macAddress.contains(":")) {
            macAddress = macAddress.replaceAll(":", "");
        }
        byte[] macBytes = ByteTools.hexStringToBytes(macAddress);
        byte[] hash = ByteTools.getSHA256Array(macBytes);
        byte[] hashHead = ByteTools.getStartBytes(hash, 6);

        return ByteTools.hexBytes2String(hashHead);
    }

    public static boolean isMyDevice(String sn, String macAddress, BluetoothDevice device) {
        if (device == null || TextUtils.isEmpty(sn)) {
            LogUtils.e(TAG, "BleDevice or vin is null ！！！");
            return false;
        }
        LogUtils.i(TAG, "try match ", "sn = " + sn, "address = " + macAddress,
            "target name = " + device.getName(), "target address = " + device.getAddress());
        // In MAC mode, macAddress must pass DKString.isMacAddress before it is compared with the
        // device address.
        if (isIdentifiedByMac() && !DKString
            .isMacAddress(macAddress)) {
            return false;
        }
        if (isIdentifiedByMac()) {
            return macAddress.equalsIgnoreCase(device.getAddress());
        } else {
            return findDeviceByVin(sn, device);
        }
    }

    private static boolean isIdentifiedByMac() {
        return SDKConfigManager.getBleNameType() == 2
            || SDKConfigManager.getBleNameType() == 4;

    }

    private static boolean findDeviceByVin(String sn, BluetoothDevice device) {
        String bleNameFix = SDKConfigManager.getBlePeripheralPrefix();
        // The name must be longer than the prefix so the suffix is non-empty, since an empty
        // suffix ends every sn.
        if (TextUtils.isEmpty(device.getName()) || device.getName().length() <= bleNameFix.length()) {
            LogUtils.e(TAG, "BleDevice's name is wrong ！！！");
            return false;
        }
        String vin = sn;
        // Only sn is upper-cased; the name suffix is compared as given. For example, with prefix
        // "DK", name "DKABC1" matches sn "xxyyabc1".
        vin = vin.toUpperCase();
        String deviceVinSuff = device.getName();
        deviceVinSuff = deviceVinSuff.substring(bleNameFix.length());
        // The substring above drops prefix-length characters without checking them, so startsWith
        // is what rejects other names: with prefix "DK", "XXABC1" gives suffix "ABC1" but still
        // fails.
        return device.getName().startsWith(bleNameFix) && vin.endsWith(deviceVinSuff);
    }

}
