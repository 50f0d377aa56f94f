/*
 * Decides whether a scanned Bluetooth device is the expected one, using the BLE name type from
 * SDKConfigManager. Name types 2 and 4 compare the given MAC with the device address; other types
 * match the device name's tail against the VIN. getBleIdHash separately derives a short hash from
 * a BLE identifier.
 */
package com.quariria.nokeeu.key.standard.ble.device;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.config.SDKConfigManager;
import com.quariria.nokeeu.key.tools.ByteTools;
import com.quariria.key.tools.DKString;

public class BleDeviceHelper {

    private final static String TAG = "BleDeviceHelper";

    /**
     * With prefix "AB", name "AB1234" and VIN "x1234", this matches because "X1234" ends with
     * "1234". Case matters for the tail, since only the VIN is upper-cased.
     */
    private static boolean findDeviceByVin(String vin, BluetoothDevice targetDevice) {
        boolean result = false;
        String blePeripheralPrefix = SDKConfigManager.getBlePeripheralPrefix();
        int startIndex = blePeripheralPrefix.length();
        // A name no longer than the prefix leaves no tail to compare, so it is rejected here.
        if (TextUtils.isEmpty(targetDevice.getName()) || targetDevice.getName().length() <= startIndex) {
            LogUtils.e(TAG, "BleDevice's name is wrong ！！！");
            return false;
        }
        vin = vin.toUpperCase();
        //Device的末尾字符串需要与VIN的末尾字符串一致
        String vinTag = targetDevice.getName().substring(startIndex);
        //Device名称开头字符串等于Ble外设前缀
        if (targetDevice.getName().startsWith(blePeripheralPrefix) && vin.endsWith(vinTag)) {
            result = true;
        }
        return result;
    }

    /**
     * Stripping colons turns "AA:BB:CC:DD:EE:FF" into "AABBCCDDEEFF", 6 bytes. The result is the
     * first 6 bytes of their SHA-256 digest, written as hex.
     */
    public static String getBleIdHash(String bleId) {
        if (bleId.contains(":")) {
            bleId = bleId.replaceAll(":", "");
        }
        byte[] bleIdBytes = ByteTools.hexStringToBytes(bleId);
        String sha256 = ByteTools.getSHA256String(bleIdBytes);
        byte[] shaBytes = ByteTools.hexStringToBytes(sha256);
        byte[] startBytes = ByteTools.getStartBytes(shaBytes, 6);
        String deviceIdHash = ByteTools.hexBytes2String(startBytes);
        return deviceIdHash;
    }

    /**
     * Codes 2 and 4 mean the name is generated from the MAC address, 1 and 3 mean it comes from
     * the VIN or SN, and any other code is unknown.
     */
    private static String getDeviceNameType(int nameType) {
        switch (nameType) {
            case 2:
            case 4:
                return "由Mac地址生成";
            case 1:
                return "由Vin或者Sn生成";
            case 3:
                return "由Vin或者Sn生成";
            default:
                return "unknown";
        }
    }

    //蓝牙设备的识别方式
    private static boolean isIdentifiedByMac() {
        return SDKConfigManager.getBleNameType() == 2 ||
                SDKConfigManager.getBleNameType() == 4;
    }

    public static boolean isMyDevice(String vin, String mac, BluetoothDevice targetDevice) {
        boolean result;
        // A non-empty vin is required even in MAC mode, where it is not otherwise used.
        if (targetDevice == null || TextUtils.isEmpty(vin)) {
            LogUtils.e(TAG, "BleDevice or vin is null ！！！");
            return false;
        }
        LogUtils.i(TAG, "try match ",
                "sn = " + vin,
                "address = " + mac,
                "target name = " + targetDevice.getName(),
                "target address = " + targetDevice.getAddress()
        );

        boolean isIdentifiedByMac = isIdentifiedByMac();
        //BleName由Mac生成时，需要验证Mac地址是否合法
        //若命名方式类型为 BleName由Mac生成，
        // 且 为验证Mac方式下，Mac地址非法
        // 则不需要找车了
        if (isIdentifiedByMac) {
            if (!DKString.isMacAddress(mac)) {
                return false;
            }
        }
        if (isIdentifiedByMac) { //Mac 角度验证，忽略super识别方式。
            // The address comparison ignores case, so lower-case and upper-case hex digits match.
            result = mac.equalsIgnoreCase(targetDevice.getAddress());
        } else { //Vin 角度验证 忽略 Mac地址非法问题， 同步mac也传递过来了
            result = findDeviceByVin(vin, targetDevice);
        }

        return result;
    }
}
