/*
 * Describes one device to look for during scanning: a brand prefix plus an exact name, an exact
 * address or a vin fragment. It also holds its match and timeout state across rounds.
 * TBleScanPresenter calls onMatch for each result, onScanRoundOver at each round end to flag a
 * timeout, and callTimeout or onScanFailed to report failure. Every matching result goes to the
 * TScanCallback, and the first match permanently stops timeout checks. Instances come only from
 * Builder.
 */
package com.quariria.key.ble.scan;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.DKString;
import com.quariria.key.util.TextUtils;

public class TBleTarget {
    private static final String TAG = "TBleTarget";
    /**
     * Initialised when the object is built, so the timeout counts from Builder.create rather than
     * from the first round.
     */
    private long startScanTime = System.currentTimeMillis();
    /**
     * Never reset once true, so a matched target can no longer time out.
     */
    private boolean hasMatched;
    private boolean hasTimeout;

    private int type;
    private String brand;
    private String vin;
    private String address;
    private String name;
    private long scanTimeout;
    private TScanCallback callback;

    private void onScanResult(ScanResult result) {
        hasMatched = true;
        if (callback != null) {
            callback.onScanResult(result);
        } else {
            LogUtils.d(TAG, "扫描到设备，但是无回调~~~");
        }
    }

    private void resetStartScanTime() {
        this.startScanTime = System.currentTimeMillis();
    }

    void callTimeout() {
        if (callback != null) {
            callback.onScanFailed(TScanErrorCode.SCAN_FAIL_TIMEOUT);
        }
    }

    public String getAddress() {
        return address;
    }

    /**
     * Also serves as identity in isSame, so targets with equal type, brand, vin text, address and
     * name count as duplicates even when their callbacks or timeouts differ. For example, type 1
     * with brand "AB" and nothing else gives "Scan Target : vehicle, AB, ".
     */
    public String getDescription() {
        String tag = "";
        // 1: 车辆, 2: 充电桩
        if (type == 1) {
            tag = "vehicle, ";
        } else if (type == 2) {
            tag = "pile, ";
        }

        if (TextUtils.isNotEmpty(brand)) {
            tag += (brand + ", ");
        }

        if (TextUtils.isNotEmpty(vin)) {
            tag += (DKString.captchaString(vin) + ", ");
        }

        if (TextUtils.isNotEmpty(address)) {
            tag += (address + ", ");
        }

        if (TextUtils.isNotEmpty(name)) {
            tag += (name + ", ");
        }

        return "Scan Target : " + tag;
    }

    public String getVin() {
        return vin;
    }

    boolean isHasTimeout() {
        return hasTimeout;
    }

    boolean isSame(TBleTarget target) {
        if (target == null) {
            return false;
        }

        return this.getDescription().equals(target.getDescription());
    }

    void onMatch(ScanResult scanResult) {
        BluetoothDevice device = scanResult.getDevice();
        // A brand is required because every rule below needs the device name to start with it.
        if (android.text.TextUtils.isEmpty(brand)) {
            LogUtils.e(TAG, "brand is null !!");
            return;
        }

        if (device == null || android.text.TextUtils.isEmpty(device.getName())) {
            LogUtils.e(TAG, "device or device's name is null !!");
            return;
        }

        String deviceName = device.getName();
        if (!deviceName.startsWith(brand)) {
            return;
        }

        // Rules are tried in order and the first hit reports this result once: exact name, then
        // exact MAC address, then the vin check.
        if (TextUtils.isNotEmpty(name) && name.equals(deviceName)) {
            onScanResult(scanResult);
            return;
        }

        if (TextUtils.isNotEmpty(address) && address.equals(device.getAddress())) {
            onScanResult(scanResult);
            return;
        }

        // For example, brand "AB" and device name "AB1234" give the suffix "1234", which matches
        // any vin containing "1234"; a name equal to the brand alone has no suffix and is skipped.
        if (TextUtils.isNotEmpty(vin) && deviceName.length() > brand.length()
                && vin.contains(deviceName.substring(brand.length()))) {
            onScanResult(scanResult);
        }
    }

    void onScanFailed(int errorCode) {
        if (callback != null) {
            callback.onScanFailed(errorCode);
        }
    }

    void onScanRoundOver() {
        if (hasMatched) {
            return;
        }

        // A timeout of zero or less disables timing out; the target stays registered until it is
        // removed or a scan failure clears it.
        if (scanTimeout <= 0) {
            return;
        }

        // Checked only at round ends, so a 30000 ms timeout on a target built just before the
        // first round trips at the second round's end, about 45 s in.
        if (System.currentTimeMillis() - startScanTime > scanTimeout) {
            hasTimeout = true;
        }
    }

    void onScanRoundStart() {
        if (startScanTime == 0) {
            resetStartScanTime();
        }
        LogUtils.d(TAG, "onScanRoundStart");
    }

    /**
     * Private, so instances are only made through Builder.
     */
    private TBleTarget() {
        // do nothing
    }

    public static class Builder {
        private int type;
        private String brand;
        private String vin;
        private String mac;
        private String name;
        private long scanTimeout;
        private TScanCallback callback;

        /**
         * Copies the builder's values, with mac becoming address; anything left unset stays null
         * or zero, which matching and timeout logic treat as not given.
         */
        public TBleTarget create() {
            TBleTarget target = new TBleTarget();
            target.type = type;
            target.brand = brand;
            target.vin = vin;
            target.address = mac;
            target.name = name;
            target.scanTimeout = scanTimeout;
            target.callback = callback;
            return target;
        }

        public Builder setBrand(String brand) {
            this.brand = brand;
            return this;
        }

        public Builder setCallback(TScanCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setMac(String mac) {
            this.mac = mac;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setScanTimeout(long scanTimeout) {
            this.scanTimeout = scanTimeout;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setVin(String vin) {
            this.vin = vin;
            return this;
        }
    }
}
